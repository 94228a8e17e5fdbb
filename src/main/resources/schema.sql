-- The plainest schema for the tables the plug-in's own SQL touches (loaded by the stand-in's DB into its embedded H2).
CREATE TABLE IF NOT EXISTS t_ai_sysparam (fid BIGINT PRIMARY KEY, fkey VARCHAR(200), fvalue VARCHAR(2000), fdesc VARCHAR(500));
CREATE TABLE IF NOT EXISTS t_meta_menuruntime (fid VARCHAR(50) PRIMARY KEY, fformid VARCHAR(100));
-- tables: issue 8
CREATE TABLE IF NOT EXISTS t_fah_ext_modfldgrp (fid BIGINT PRIMARY KEY, fmodelid BIGINT, fgrouptype VARCHAR(1), fgroupname VARCHAR(255), fgroupnumber VARCHAR(100), flongnumber VARCHAR(255), ftablename VARCHAR(100), fparentid BIGINT, flevel INT, fseq INT);
CREATE TABLE IF NOT EXISTS t_fah_ext_modflds (fid BIGINT PRIMARY KEY, fmodelid BIGINT, fgroupid BIGINT, fseq INT, fname VARCHAR(255), fnumber VARCHAR(100), fbaseprop VARCHAR(100), fdatatype VARCHAR(10), fassistprop BIGINT, fproperties_tag VARCHAR(2000), fvisable BOOLEAN);
CREATE TABLE IF NOT EXISTS t_ai_eventclass (fid BIGINT PRIMARY KEY, fmasterid BIGINT, fnumber VARCHAR(100), fname VARCHAR(255), fstatus VARCHAR(1), flatestversion CHAR(1), fenable CHAR(1), fversionnum INT);
CREATE TABLE IF NOT EXISTS t_fah_valmap_type (fid BIGINT PRIMARY KEY, fenable CHAR(1));
CREATE TABLE IF NOT EXISTS t_fah_valmap_type_org (fmaptypeid BIGINT, fownorgid BIGINT);
CREATE TABLE IF NOT EXISTS t_fah_flex_struc (fid BIGINT, fentryid BIGINT PRIMARY KEY, fseq INT, fattnum VARCHAR(100), fattname VARCHAR(200), fflexfieldnum VARCHAR(50), fattdatatype VARCHAR(10), fownernum VARCHAR(100), ffieldusagetype INT, frefentity VARCHAR(100), freftypeid BIGINT, freffieldnum VARCHAR(100), fdescription VARCHAR(500));
CREATE TABLE IF NOT EXISTS t_fah_flex_mapval (fid BIGINT PRIMARY KEY, fmaptypeid BIGINT, fstrucid BIGINT, fseq INT, fserialnumber INT, fgroupid BIGINT, fownorgid BIGINT, forgtype VARCHAR(10), fstatus VARCHAR(1), fenable CHAR(1), fmapvaluetype VARCHAR(1), fhasmulvalue VARCHAR(1), fhashcode BIGINT, feffectdate TIMESTAMP, fexpiredate TIMESTAMP, fpageid VARCHAR(50), fchangetype VARCHAR(1), fcreatetime TIMESTAMP, fcreatorid BIGINT, fmodifierid BIGINT, fmodifytime TIMESTAMP, ftxtattr1 VARCHAR(255), ftxtattr2 VARCHAR(255), ftxtattr3 VARCHAR(255), ftxtattr4 VARCHAR(255), fidattr1 BIGINT, fidattr2 BIGINT, fidattr3 BIGINT, fidattr4 BIGINT);
CREATE TABLE IF NOT EXISTS t_fah_event_seq (fid INT PRIMARY KEY, fseq INT, fcreatetime TIMESTAMP, fmodifytime TIMESTAMP);
-- tables: issue 9
CREATE TABLE IF NOT EXISTS t_fah_bgtask_log (fid BIGINT PRIMARY KEY, ftaskstatus VARCHAR(10), fcomptime TIMESTAMP, fmodifytime TIMESTAMP);
CREATE TABLE IF NOT EXISTS t_fah_bgtask_log_detail (fid BIGINT, fentryid BIGINT PRIMARY KEY, fseq INT, floglevel VARCHAR(10), ftaskstepstatus VARCHAR(10), fmsg VARCHAR(255), fmsg_tag VARCHAR(4000));
-- tables: issue 10
CREATE TABLE IF NOT EXISTS t_fah_evt_disp_rule_tmp (fid BIGINT, fdispatchid BIGINT, forgid BIGINT, fvaluezone VARCHAR(50), fdispgrp BIGINT, fhashcode BIGINT, fenable VARCHAR(10), fneedgenevt VARCHAR(10), feffectdate TIMESTAMP, fexpiredate TIMESTAMP, fserialnumber INT, fstatus VARCHAR(10), fbatchid VARCHAR(50), fchangetype VARCHAR(10), fparam1 VARCHAR(100), fparam2 VARCHAR(100));
-- tables: issue 11
create table t_org_bizlist (fid bigint primary key, fname varchar(100));
-- tables: issue 12
CREATE TABLE IF NOT EXISTS t_ai_basedatamappingentry (fentryid BIGINT PRIMARY KEY, fid BIGINT, fdestdatamapping BIGINT, fsrcdatamapping0 VARCHAR(100),fsrcdatamapping1 VARCHAR(100),fsrcdatamapping2 VARCHAR(100),fsrcdatamapping3 VARCHAR(100),fsrcdatamapping4 VARCHAR(100),fsrcdatamapping5 VARCHAR(100),fsrcdatamapping6 VARCHAR(100),fsrcdatamapping7 VARCHAR(100),fsrcdatamapping8 VARCHAR(100),fsrcdatamapping9 VARCHAR(100), fassistsouce0 VARCHAR(100),fassistsouce1 VARCHAR(100),fassistsouce2 VARCHAR(100),fassistsouce3 VARCHAR(100),fassistsouce4 VARCHAR(100),fassistsouce5 VARCHAR(100),fassistsouce6 VARCHAR(100),fassistsouce7 VARCHAR(100),fassistsouce8 VARCHAR(100),fassistsouce9 VARCHAR(100));
-- tables: issue 13
CREATE TABLE IF NOT EXISTS t_ai_daptracker (fid BIGINT PRIMARY KEY, fsourcebillid BIGINT, fbilltype VARCHAR(100), foper VARCHAR(100), fvoucherid BIGINT);
CREATE TABLE IF NOT EXISTS t_ai_event (fid BIGINT PRIMARY KEY, feventclassid BIGINT, fstatus VARCHAR(10), fhasvoucher BOOLEAN);
CREATE TABLE IF NOT EXISTS t_ai_event_index (feventid BIGINT, feventclassid BIGINT, ffieldname VARCHAR(100), ffieldvalue VARCHAR(255));
CREATE TABLE IF NOT EXISTS t_ai_bizvoucher (fid BIGINT PRIMARY KEY, fglvoucherid BIGINT);
CREATE TABLE IF NOT EXISTS t_ai_bizvoucherentry (fentryid BIGINT PRIMARY KEY, fid BIGINT);
CREATE TABLE IF NOT EXISTS t_fah_evt_tracker (fid BIGINT PRIMARY KEY, fsrc_billid BIGINT, fsrc_billtype VARCHAR(100), fstatus VARCHAR(10), fgl_header_id BIGINT);
