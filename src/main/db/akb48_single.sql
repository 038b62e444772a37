-- The singles database, shipped as raw pieces akb48_single1..6 (see build-res.sh).
-- Each single has at least one cover (small placeholder PNGs) and one song.
CREATE TABLE author (name TEXT, date TEXT, language TEXT, version INTEGER);
INSERT INTO author VALUES ('kevin', '2012-08-28', 'zh-CN', 1);

CREATE TABLE list (_id INTEGER PRIMARY KEY, name TEXT, name_chs TEXT, publish_time TEXT,
  weeks INTEGER, ranker TEXT, sale_f TEXT, sale_a TEXT, tip TEXT);
INSERT INTO list VALUES
  (1, '会いたかった', '想见你', '2006-10-25', 14, '最高10位', '2.3万', '7.1万', '主流出道单曲'),
  (2, 'ヘビーローテーション', '重度轮回', '2010-08-18', 55, '最高2位', '22.6万', '55.6万', '第17张单曲'),
  (3, '真夏のSounds good!', '盛夏好声音', '2012-05-23', 20, '最高1位', '161.7万', '182.0万', '第26张单曲');

CREATE TABLE cover (name TEXT, cover BLOB);
INSERT INTO cover VALUES
  ('会いたかった', X'89504E470D0A1A0A0000000D49484452000000140000001408060000008D891D0D0000001E4944415478DA63B8219DF09F9A9861D4C05103470D1C3570D4C0916A2000C64CA04E324E35AD0000000049454E44AE426082'),
  ('ヘビーローテーション', X'89504E470D0A1A0A0000000D49484452000000140000001408060000008D891D0D0000001E4944415478DA63B0F45CFD9F9A9861D4C05103470D1C3570D4C0916A2000522964EE8DD4142A0000000049454E44AE426082'),
  ('ヘビーローテーション', X'89504E470D0A1A0A0000000D49484452000000140000001408060000008D891D0D0000001D4944415478DA6360E8ACFE4F553C6AE0A881A3068E1A386AE048351000658C24DE9BA1A1430000000049454E44AE426082'),
  ('真夏のSounds good!', X'89504E470D0A1A0A0000000D49484452000000140000001408060000008D891D0D0000001E4944415478DA63F81228F79F9A9861D4C05103470D1C3570D4C0916A2000845CB94EDB3BB7D40000000049454E44AE426082');

CREATE TABLE songs (_id INTEGER PRIMARY KEY, name TEXT, name_song TEXT, name_chs TEXT,
  author TEXT, compose TEXT, arranger TEXT);
INSERT INTO songs VALUES
  (1, '会いたかった', '会いたかった', '想见你', '秋元康', 'BOUNCEBACK', '田中直'),
  (2, 'ヘビーローテーション', 'ヘビーローテーション', '重度轮回', '秋元康', '山崎燿', '田中直'),
  (3, 'ヘビーローテーション', 'ヤングメン', '年轻人', '秋元康', '岡田実音', '野中"まさ"雄一'),
  (4, '真夏のSounds good!', '真夏のSounds good!', '盛夏好声音', '秋元康', '井上ヨシマサ', '井上ヨシマサ');

CREATE TABLE members (_id INTEGER PRIMARY KEY, name TEXT, name_song TEXT, name_chs TEXT);
INSERT INTO members VALUES
  (1, '会いたかった', '会いたかった', '前田敦子'),
  (2, '会いたかった', '会いたかった', '高桥南'),
  (3, '会いたかった', '会いたかった', '小嶋阳菜'),
  (4, 'ヘビーローテーション', 'ヘビーローテーション', '大岛优子'),
  (5, 'ヘビーローテーション', 'ヘビーローテーション', '前田敦子'),
  (6, 'ヘビーローテーション', 'ヘビーローテーション', '篠田麻里子'),
  (7, 'ヘビーローテーション', 'ヘビーローテーション', '柏木由纪'),
  (8, 'ヘビーローテーション', 'ヘビーローテーション', '渡边麻友'),
  (9, '真夏のSounds good!', '真夏のSounds good!', '前田敦子'),
  (10, '真夏のSounds good!', '真夏のSounds good!', '大岛优子'),
  (11, '真夏のSounds good!', '真夏のSounds good!', '小嶋阳菜');
