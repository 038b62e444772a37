-- The member database, shipped as raw pieces akb48_info1..4 (see build-res.sh).
-- Ids of member, place, series and team run from 1 in row order: NewMember and ShowSetting
-- turn spinner positions into ids that way. Photos are small placeholder PNGs.
CREATE TABLE author (name TEXT, date TEXT, language TEXT, version INTEGER);
INSERT INTO author VALUES ('kevin', '2012-08-28', 'zh-CN', 1);

CREATE TABLE team (_id INTEGER PRIMARY KEY, name TEXT);
INSERT INTO team VALUES (0, '无'), (1, 'TeamA'), (2, 'TeamK'), (3, 'TeamB'), (4, 'Team4'),
  (5, 'TeamS'), (6, 'TeamKII'), (7, 'TeamE'), (8, 'SDN48'), (9, 'TeamN'), (10, '研究生'),
  (11, 'TeamM'), (12, 'TeamBII'), (13, 'SKE48研究生'), (20, '卒业');

CREATE TABLE place (_id INTEGER PRIMARY KEY, place TEXT);
INSERT INTO place VALUES (1, '东京都'), (2, '埼玉县'), (3, '千叶县'), (4, '栃木县'), (5, '鹿儿岛县'),
  (6, '神奈川县'), (7, '爱知县'), (8, '大阪府');

CREATE TABLE series (_id INTEGER PRIMARY KEY, name TEXT, birthday TEXT, place TEXT, introduce TEXT);
INSERT INTO series VALUES
  (1, 'AKB48', '2005-12-08', '东京都秋叶原', '以“可以见面的偶像”为理念，在秋叶原的专用剧场每天公演。'),
  (2, 'SKE48', '2008-10-05', '爱知县名古屋市荣', 'AKB48的第一个姐妹团体。'),
  (3, 'SDN48', '2009-08-01', '东京都秋叶原', ''),
  (4, 'NMB48', '2010-10-09', '大阪府难波', '');

CREATE TABLE smallteam (_id INTEGER PRIMARY KEY, name TEXT);
INSERT INTO smallteam VALUES (0, '无'), (1, 'ノースリーブス'), (2, 'Not yet'), (3, 'DiVA'),
  (4, 'フレンチ・キス'), (5, '渡り廊下走り隊');

CREATE TABLE member (_id INTEGER PRIMARY KEY, name_chs TEXT, name_jp TEXT, name_wsy TEXT,
  name_rm TEXT, team TEXT, team_n INTEGER, birthday TEXT, birthplace INTEGER, photo BLOB,
  in_time TEXT, old_team TEXT, m_co TEXT, height REAL, sw_b REAL, sw_w REAL, sw_h REAL,
  bloodtype TEXT, belong INTEGER, smallteam INTEGER, introduce TEXT);
INSERT INTO member VALUES
  (1, '小嶋阳菜', '小嶋陽菜', 'こじまはるな', 'Kojima Haruna', 'TeamA', 1, '1988-04-19', 2, X'89504E470D0A1A0A0000000D494844520000000C0000000F0806000000D0E12E49000000174944415478DA63F8D2BFF13F29986154C3A88621A30100C8093FFBE066DDB40000000049454E44AE426082',
   '1期', 'TeamA', '太田プロダクション', 164, -1, -1, -1, 'A', 1, 1, 'AKB48一期生。'),
  (2, '高桥南', '高橋みなみ', 'たかはしみなみ', 'Takahashi Minami', 'TeamA', 1, '1991-04-08', 1, X'89504E470D0A1A0A0000000D494844520000000C0000000F0806000000D0E12E49000000174944415478DA633837F9C67F5230C3A886510D434603009FF0437FC1F69F7F0000000049454E44AE426082',
   '1期', 'TeamA', 'ホリプロ', 148.5, -1, -1, -1, 'A', 1, 1, 'AKB48一期生。'),
  (3, '大岛优子', '大島優子', 'おおしまゆうこ', 'Oshima Yuko', 'TeamK', 2, '1988-10-17', 4, X'89504E470D0A1A0A0000000D494844520000000C0000000F0806000000D0E12E49000000174944415478DA63587A6DF97F5230C3A886510D4346030064F73353A90E748E0000000049454E44AE426082',
   '2期', 'TeamK', '太田プロダクション', 152, -1, -1, -1, 'B', 1, 2, 'AKB48二期生。'),
  (4, '柏木由纪', '柏木由紀', 'かしわぎゆき', 'Kashiwagi Yuki', 'TeamB', 3, '1991-07-15', 5, X'89504E470D0A1A0A0000000D494844520000000C0000000F0806000000D0E12E49000000174944415478DA639870EAE77F5230C3A886510D43460300A62A55C70EF2195C0000000049454E44AE426082',
   '3期', 'TeamB', 'ワタナベエンターテインメント', 164, -1, -1, -1, 'B', 1, 4, 'AKB48三期生。'),
  (5, '渡边麻友', '渡辺麻友', 'わたなべまゆ', 'Watanabe Mayu', 'TeamB', 3, '1994-03-26', 2, X'89504E470D0A1A0A0000000D494844520000000C0000000F0806000000D0E12E49000000174944415478DA63F87FA6E13F29986154C3A88621A3010032E150278903A00B0000000049454E44AE426082',
   '3期', 'TeamB', 'プロダクション尾木', 156, -1, -1, -1, 'O', 1, 5, 'AKB48三期生。'),
  (6, '岛崎遥香', '島崎遥香', 'しまざきはるか', 'Shimazaki Haruka', 'Team4', 4, '1994-03-30', 2, X'89504E470D0A1A0A0000000D494844520000000C0000000F0806000000D0E12E49000000174944415478DA63F8FF75EE7F5230C3A886510D43460300E317815F7480F8520000000049454E44AE426082',
   '9期', 'Team4', 'AKS', 157, -1, -1, -1, 'O', 1, 0, 'AKB48九期生。'),
  (7, '小嶋真子', '小嶋真子', 'こじままこ', 'Kojima Mako', '研究生', 10, '1997-05-30', 2, X'89504E470D0A1A0A0000000D494844520000000C0000000F0806000000D0E12E49000000174944415478DA6368B8F7EA3F29986154C3A88621A3010086914E0B719D98130000000049454E44AE426082',
   '13期', '研究生', 'AKS', -1, -1, -1, -1, 'A', 1, 0, 'AKB48十三期研究生。'),
  (8, '前田敦子', '前田敦子', 'まえだあつこ', 'Maeda Atsuko', '2012年08月27日毕业', 20, '1991-07-10', 3, X'89504E470D0A1A0A0000000D494844520000000C0000000F0806000000D0E12E49000000174944415478DA63D8B36AC97F5230C3A886510D4346030033D7227315594EC70000000049454E44AE426082',
   '1期', 'TeamA', '太田プロダクション', 161, -1, -1, -1, 'A', 1, 0, 'AKB48一期生，2012年毕业。');

CREATE TABLE nickname (_id INTEGER PRIMARY KEY, name_chs TEXT, kita TEXT, kitb TEXT, kitc TEXT, kitd TEXT);
INSERT INTO nickname VALUES
  (1, '小嶋阳菜', 'にゃんにゃん', 'こじはる', '', ''),
  (2, '高桥南', 'たかみな', '', '', ''),
  (3, '大岛优子', 'ゆうこ', '優子様', '', ''),
  (4, '柏木由纪', 'ゆきりん', '', '', ''),
  (5, '渡边麻友', 'まゆゆ', '', '', ''),
  (6, '岛崎遥香', 'ぱるる', '', '', ''),
  (7, '小嶋真子', 'こじまこ', '', '', ''),
  (8, '前田敦子', 'あっちゃん', '', '', '');

CREATE VIEW memberinfo_view AS
  SELECT m.*, n.kita, n.kitb, n.kitc, n.kitd, p.place AS pname, s.name AS sname,
    sm.name AS smname, t.name AS tname
  FROM member m JOIN nickname n ON n.name_chs = m.name_chs
    LEFT JOIN place p ON p._id = m.birthplace
    LEFT JOIN series s ON s._id = m.belong
    LEFT JOIN smallteam sm ON sm._id = m.smallteam
    LEFT JOIN team t ON t._id = m.team_n;
