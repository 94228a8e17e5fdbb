-- The plainest schema for the tables the plug-in's own SQL touches (loaded by the stand-in's DB into its embedded H2).
CREATE TABLE IF NOT EXISTS t_ai_sysparam (fid BIGINT PRIMARY KEY, fkey VARCHAR(200), fvalue VARCHAR(2000), fdesc VARCHAR(500));
CREATE TABLE IF NOT EXISTS t_meta_menuruntime (fid VARCHAR(50) PRIMARY KEY, fformid VARCHAR(100));
-- tables: issue 8
-- tables: issue 9
-- tables: issue 10
-- tables: issue 11
-- tables: issue 12
CREATE TABLE IF NOT EXISTS t_ai_basedatamappingentry (fentryid BIGINT PRIMARY KEY, fid BIGINT, fdestdatamapping BIGINT, fsrcdatamapping0 VARCHAR(100),fsrcdatamapping1 VARCHAR(100),fsrcdatamapping2 VARCHAR(100),fsrcdatamapping3 VARCHAR(100),fsrcdatamapping4 VARCHAR(100),fsrcdatamapping5 VARCHAR(100),fsrcdatamapping6 VARCHAR(100),fsrcdatamapping7 VARCHAR(100),fsrcdatamapping8 VARCHAR(100),fsrcdatamapping9 VARCHAR(100), fassistsouce0 VARCHAR(100),fassistsouce1 VARCHAR(100),fassistsouce2 VARCHAR(100),fassistsouce3 VARCHAR(100),fassistsouce4 VARCHAR(100),fassistsouce5 VARCHAR(100),fassistsouce6 VARCHAR(100),fassistsouce7 VARCHAR(100),fassistsouce8 VARCHAR(100),fassistsouce9 VARCHAR(100));
-- tables: issue 13
