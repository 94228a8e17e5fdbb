/*
 * Clears the main and supplementary cash-flow fields on general-ledger voucher entries, depending
 * on which kinds of accounts the voucher holds. clearCashFlowAndSupData first zeroes both fields
 * on entries with no account. It then sorts the voucher into a letter code by its cash,
 * profit-and-loss and other entries, and calls the clearing routine for that code. The outcome
 * also depends on whether local cash-flow setting applies for the voucher's org and booked date.
 * Each routine edits the in-memory rows and, when the voucher is flagged for pre-saved entries,
 * makes matching updates to t_gl_voucherentry, batching per-entry updates. The has-account-type
 * flags that processCashFlowItem sets are ORed into that classification.
 */
package kd.fi.ai.util;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.fi.ai.AccountView;
import kd.fi.ai.builder.IBuildVchContext;
import kd.fi.ai.mservice.builder.buildresult.GLVoucher;
import kd.fi.ai.mservice.builder.buildresult.GLVoucherEntry;
import kd.fi.ai.mservice.dao.BaseDataLoader;
import kd.fi.bd.util.CashflowLocalSetUtil;
import kd.fi.v2.fah.utils.ParamUtils;

public class VoucherCashFlowUtils {
	
	private static Log logger = LogFactory.getLog(VoucherCashFlowUtils.class);
	
	private static final String algoKey = "kd.fi.ai.util.VoucherCashFlowUtils";
	/**
	 * Picks only the entries of one voucher that carry a supplementary cash-flow item or amount,
	 * so only those stored rows are checked by the Model_F and Model_G database clearing.
	 */
	private static final String query_sql_cashflow = "select fentryid,faccountid,fmaincfitemid from t_gl_voucherentry where fid = ? and (fsuppcfitemid!=0 or fsuppcfamount!=0)";
	
	
	/**
	 * 清理空科目分录的现金流数据，并标记凭证包含的科目类型（现金类、损益、非损益非现金类）
	 * */
	public static void processCashFlowItem(GLVoucher glVoucher,IBuildVchContext context) {
		// Rows without an account lose their cash-flow data before any flag is set.
		clearMainAndSup(glVoucher);
		List<GLVoucherEntry> allRows = glVoucher.getEntryRows();
		for (GLVoucherEntry row : allRows) {
			// Each row sets exactly one flag, with cash taking priority over profit-and-loss.
			// Flags are only ever set to true here, so values already true on the voucher stay
			// true.
			if  (row.isCashAcct()){//现金类
				glVoucher.setHasCashAcct(true);
			}else if (BaseDataLoader.loadAccount(context, row.getAccountId()).isIssunyi()){//损益
				glVoucher.setHasSyAcct(true);
			}else {//非损益 非现金类
				glVoucher.setHasNcNpAcct(true);
			}
		}
	}

	/**
	 * 按凭证类型清理凭证的主表和附表现金流信息
	 * */
	public static void clearCashFlowAndSupData(GLVoucher glvoucher,IBuildVchContext context,boolean isWriteLog) {
		if (glvoucher == null) {
			return;
		}

		// Start time for the elapsed-time figure in the closing log line.
		long startTime = System.currentTimeMillis();

		clearMainAndSup(glvoucher);

        //是否本地设置
		boolean isLocalSet = CashflowLocalSetUtil.isLocalSetThread(glvoucher.getOrgId(),glvoucher.getBookedDate());

        //当前凭证类型计算
		String curr_voucher_type = VoucherCashFlowUtils.calculation_curr_voucher_type(glvoucher,context);
        //日志
		if (isWriteLog) {
			logger.info("--DAP--clearCashFlowAndSupData:isLocalSet:" + isLocalSet + ";curr_voucher_type:" + curr_voucher_type);
		}
		// For example, a voucher with one bank entry and one expense (profit-and-loss) entry
		// yields "D" and goes to Model_G. The null voucher was already rejected above, so "I"
		// cannot reach this switch.
		switch (curr_voucher_type) {
			case "A" : {//仅现金
				clearAllCashFlowAndSupItemData(glvoucher);
				break;
			}
			case "B"://仅损益
			case "C": {//非损益 非现金
				// Type A always clears everything, while B and C clear everything only when the
				// keep-on-generate parameter is off.
				if (!ParamUtils.isGenVoucherNoClear()) {//未设置生成凭证不清理时才清理
					clearAllCashFlowAndSupItemData(glvoucher);
				}
				break;
			}
			case "D"://现金 + 损益
			case "G"://现金 + 损益 + 非损益
			case "E":{//现金 + 非损益
				clearCashFlowAndSupItemData_Model_G(glvoucher, context,isLocalSet);
				break;
			}
			case "F": {//损益 + 非损益 
				// With the keep-on-generate parameter on, a type F voucher is left untouched.
				if (!ParamUtils.isGenVoucherNoClear()) {
					clearCashFlowAndSupItemData_Model_F(glvoucher, context,isLocalSet);
				}
				break;
			}
			default:{
				break;
			}
		}
		
		if (isWriteLog) {
			logger.info("--DAP--clearCashFlowAndSupData:--end:voucherId" + glvoucher.getId() +";time:" + (System.currentTimeMillis() - startTime));
		}
		
	}

	//科目为空的分录 主次两个字段都清理
	private static void clearMainAndSup(GLVoucher glvoucher) {
		List<GLVoucherEntry> allrows = glvoucher.getEntryRows();//获取分录
		for (GLVoucherEntry row : allrows) {
			// An account id of 0 marks an entry with no account.
			if (row.getAccountId() == 0){//科目为空情况
				row.setMaincfitemID(0L);
				row.setMaincfamount(BigDecimal.ZERO);
				row.setMaincfassgrp(0L);
				row.setSupcfitemID(0L);
				row.setSupcfamount(BigDecimal.ZERO);
			}
		}
	}

	//损益 + 非损益  无现金类
	private static void clearCashFlowAndSupItemData_Model_F(GLVoucher glvoucher, IBuildVchContext context, boolean isLocalSet) {
		// Main fields are cleared on every row. Supplementary fields are cleared on
		// profit-and-loss rows when not locally set, and on other rows when locally set.
		List<GLVoucherEntry> allrows = glvoucher.getEntryRows();//获取分录

		for (GLVoucherEntry row : allrows) {
			row.setMaincfitemID(0L);
			row.setMaincfamount(BigDecimal.ZERO);
			row.setMaincfassgrp(0L);
			if (BaseDataLoader.loadAccount(context, row.getAccountId()).isIssunyi()){//损益
				//非本地设置 清理次要现金流
				if (!isLocalSet){
					row.setSupcfitemID(0L);
					row.setSupcfamount(BigDecimal.ZERO);
				}
			}else {//非损益
				//本地设置 清理次要现金流
				if (isLocalSet){
					row.setSupcfitemID(0L);
					row.setSupcfamount(BigDecimal.ZERO);
				}
			}
		}
		if (glvoucher.isPreSaveEntry()) {//需要 保存数据
			// Zeroes the main fields of all stored entries of this voucher in one statement,
			// mirroring the loop above. The supplementary rule is then applied per stored row.
			DB.execute(DBRoute.of("gl"),
					"update t_gl_voucherentry set fmaincfitemid=0,fmaincfamount=0,fmaincfassgrpid=0 where fid=?",
					new Object[]{glvoucher.getId()});
			Set<Long> need_del_entryids = new HashSet<Long>();
			// try-with-resources closes the DataSet even if an account lookup throws. Each stored
			// row is judged by its stored account id.
			try (DataSet queryDataSet = DB.queryDataSet(algoKey, DBRoute.of("fi"), query_sql_cashflow, new Object[]{glvoucher.getId()})){
				Iterator<Row> iterator = queryDataSet.iterator();
				while (iterator.hasNext()){
					Row row = iterator.next();
					Long acctId = row.getLong("faccountid");
					if (BaseDataLoader.loadAccount(context, acctId).isIssunyi()){//损益
						//非本地设置 清理次要现金流
						if (!isLocalSet){
							need_del_entryids.add(row.getLong("fentryid"));
						}
					}else {//非损益
						//本地设置 清理次要现金流
						if (isLocalSet){
							need_del_entryids.add(row.getLong("fentryid"));
						}
					}
				}
			}
			// Skips the batch call when no stored row needs clearing.
			if (!need_del_entryids.isEmpty()){
				VoucherCashFlowUtils.clearSupItem(need_del_entryids);
			}
		}
	}

	//含现金类（现金、银行、现金等价物）的凭证，按是否本地设置及主表现金流项目是否经营活动清理
 	private static void clearCashFlowAndSupItemData_Model_G(GLVoucher glvoucher, IBuildVchContext context,boolean isLocalSet) {
		// In memory, with local setting: cash rows keep their supplementary data only when the
		// main item is an operating activity, profit-and-loss rows lose only the main fields, and
		// other rows lose both. Without local setting: cash rows lose both, profit-and-loss rows
		// keep supplementary only with a non-operating main item, and other rows keep it only with
		// an operating main item.
		List<GLVoucherEntry> allrows = glvoucher.getEntryRows();//获取分录
		for (GLVoucherEntry row : allrows) {
			if (isLocalSet){//本地设置
 				if (row.isCashAcct()){//现金类
 					// The id check runs first, so no cash-flow item is loaded for a main item id
 					// of 0.
 					if (row.getMaincfitemID() != 0 && BaseDataLoader.loadCashflowItem(context, row.getMaincfitemID()).isIsdealactivity()){//保留数据

 					}else {
						row.setSupcfitemID(0L);
						row.setSupcfamount(BigDecimal.ZERO);
					}
 				}else {//非现金类
					if (BaseDataLoader.loadAccount(context, row.getAccountId()).isIssunyi()){//损益 清理主表
						row.setMaincfitemID(0L);
						row.setMaincfamount(BigDecimal.ZERO);
						row.setMaincfassgrp(0L);
				 	}else {//非损益 主次都清理
						row.setMaincfitemID(0L);
						row.setMaincfamount(BigDecimal.ZERO);
						row.setMaincfassgrp(0L);
						row.setSupcfitemID(0L);
						row.setSupcfamount(BigDecimal.ZERO);
					}
				}
			}else {//非本地设置
				if (row.isCashAcct()){
					row.setMaincfitemID(0L);
					row.setMaincfamount(BigDecimal.ZERO);
					row.setMaincfassgrp(0L);
					row.setSupcfitemID(0L);
					row.setSupcfamount(BigDecimal.ZERO);
				}else {
					if (BaseDataLoader.loadAccount(context, row.getAccountId()).isIssunyi()){//损益
						if (row.getMaincfitemID() != 0 && !BaseDataLoader.loadCashflowItem(context, row.getMaincfitemID()).isIsdealactivity()){//保留数据
							//nothing
						}else {//清理
							row.setSupcfitemID(0L);
							row.setSupcfamount(BigDecimal.ZERO);
						}
					}else {//非损益 且 非现金
						if (row.getMaincfitemID() != 0 && BaseDataLoader.loadCashflowItem(context, row.getMaincfitemID()).isIsdealactivity()){//保留数据 主表是经营活动
							//nothing
						}else {//清理
							row.setSupcfitemID(0L);
							row.setSupcfamount(BigDecimal.ZERO);
						}
					}
				}
			}
		}
		// Two sets let each stored entry be cleared in its main fields, its supplementary fields
		// or both. Here cash is judged from the account's cash, bank and cash-equivalent flags
		// rather than from the row's isCashAcct.
		if (glvoucher.isPreSaveEntry()) {//需要 保存数据
			Set<Long> need_del_entryids_main = new HashSet<Long>();
			Set<Long> need_del_entryids_sup = new HashSet<Long>();
			try (DataSet queryDataSet = DB.queryDataSet(algoKey, DBRoute.of("fi"), query_sql_cashflow, new Object[]{glvoucher.getId()})){
				Iterator<Row> iterator = queryDataSet.iterator();
				while (iterator.hasNext()){
					Row row = iterator.next();
					Long entryId = row.getLong("fentryid");
					Long acctId = row.getLong("faccountid");
					Long maincfitemId = row.getLong("fmaincfitemid");
					AccountView loadAccount = BaseDataLoader.loadAccount(context, acctId);
					if (loadAccount.isIscash() || loadAccount.isIsbank() || loadAccount.isIscashequivalent()){
						if (isLocalSet){//字段清理 次要
							// For example, with local setting, a cash entry with main item 0 or a
							// non-operating main item has its supplementary fields cleared.
							if (maincfitemId == 0 || (maincfitemId != 0 && !BaseDataLoader.loadCashflowItem(context, maincfitemId).isIsdealactivity())) {//主表情况作为参照
								need_del_entryids_sup.add(entryId);
							}
						}else {//清理 主次字段
							need_del_entryids_main.add(entryId);
							need_del_entryids_sup.add(entryId);
						}
						// Stops cash accounts from also reaching the profit-and-loss check below.
						continue;
					}
					if (loadAccount.isIssunyi()){
						if (isLocalSet){//本地设置 字段清理主要
							need_del_entryids_main.add(entryId);
						}else {//非本地设置 字段清理次要
							if (maincfitemId == 0 || (maincfitemId != 0 && BaseDataLoader.loadCashflowItem(context, maincfitemId).isIsdealactivity())) {
								need_del_entryids_sup.add(entryId);
							}
						}
					}else {
						if (isLocalSet){//本地设置 主次都清理
							need_del_entryids_main.add(entryId);
							need_del_entryids_sup.add(entryId);
						}else {
							//非本地设置 字段清理次要
							if (maincfitemId == 0 || (maincfitemId != 0 && !BaseDataLoader.loadCashflowItem(context, maincfitemId).isIsdealactivity())) {
								need_del_entryids_sup.add(entryId);
							}
						}
					}
				}
			}
			// The two updates write disjoint columns, so one entry may appear in both sets.
			if (!need_del_entryids_main.isEmpty()){
				VoucherCashFlowUtils.clearMainItem(need_del_entryids_main);
			}
			if (!need_del_entryids_sup.isEmpty()){
				VoucherCashFlowUtils.clearSupItem(need_del_entryids_sup);
			}
		}
	}

	//清理全部分录的主表和附表现金流
	private static void clearAllCashFlowAndSupItemData(GLVoucher glvoucher) {
		// Zeroes all five cash-flow fields on every row. When pre-saved, the same is done for all
		// stored entries of the voucher by fid.
		List<GLVoucherEntry> allrows = glvoucher.getEntryRows();//获取分录
		for (GLVoucherEntry row : allrows) {
			row.setMaincfitemID(0L);
			row.setMaincfamount(BigDecimal.ZERO);
			row.setMaincfassgrp(0L);
			row.setSupcfitemID(0L);
			row.setSupcfamount(BigDecimal.ZERO);
		}
		if (glvoucher.isPreSaveEntry()) {//需要 保存数据
			DB.execute(DBRoute.of("gl"),
					"update t_gl_voucherentry set fmaincfitemid=0,fmaincfamount=0,fmaincfassgrpid=0,fsuppcfitemid=0,fsuppcfamount=0 where fid=?",
					new Object[]{glvoucher.getId()});
		}
	}


	//本类内部方法
	private static void clearSupItem(Set<Long> entryIds ) {
		// A null or empty set returns without touching the database.
		if (entryIds == null || entryIds.size() <= 0) {
			return;
		}
		// One single-element parameter array is built per entry id and flushed every 10000. For
		// example, 25000 ids run as batches of 10000 and 10000, then 5000 after the loop.
		List<Object[]> params = new ArrayList<>(32);
		for (Long me : entryIds) {
			Object[] param = new Object[]{me};
			params.add(param);
			if (params.size() >= 10000) {
				VoucherCashFlowUtils.batchExecuteSql(DBRoute.of("gl"), "update t_gl_voucherentry set fsuppcfitemid=0,fsuppcfamount=0  where fentryid = ?", params);
				params.clear();
			}
		}
		// Sends the final partial batch left over after the loop.
		if (params.size() > 0) {
			VoucherCashFlowUtils.batchExecuteSql(DBRoute.of("gl"), "update t_gl_voucherentry set fsuppcfitemid=0,fsuppcfamount=0  where fentryid = ?", params);
		}
	}

	/**
	 * Works like clearSupItem but zeroes the main item, amount and assistant group instead.
	 */
	private static void clearMainItem(Set<Long> entryIds) {
		if (entryIds == null || entryIds.size() <= 0) {
			return;
		}
		List<Object[]> params = new ArrayList<>(32);
		for (Long me : entryIds) {
			Object[] param = new Object[]{me};
			params.add(param);
			if (params.size() >= 10000) {
				batchExecuteSql(DBRoute.of("gl"), "update t_gl_voucherentry set fmaincfitemid=0,fmaincfamount=0,fmaincfassgrpid=0  where fentryid = ?", params);
				params.clear();
			}
		}
		if (params.size() > 0) {
			batchExecuteSql(DBRoute.of("gl"), "update t_gl_voucherentry set fmaincfitemid=0,fmaincfamount=0,fmaincfassgrpid=0  where fentryid = ?", params);
		}
	}
	
	private static void batchExecuteSql(DBRoute db, String sql, List<Object[]> params) {
		DB.executeBatch(db, sql, params);
	}
	
	/**
	 *     获取凭证类型 A-G，凭证为空时返回 I
	 * */
	private static String calculation_curr_voucher_type(GLVoucher glvoucher,IBuildVchContext context) {
		// "I" is returned only for a null voucher.
		if (glvoucher == null ){
			return "I";
		}
		List<GLVoucherEntry> allRows = glvoucher.getEntryRows();
		// Counts of cash rows and profit-and-loss rows, used to infer the remaining category.
		Long cash_entry_size = allRows.stream().filter((f -> f.isCashAcct())).count();
		Long sy_entry_size = allRows.stream().filter((f -> BaseDataLoader.loadAccount(context, f.getAccountId()).isIssunyi())).count();

		boolean hasCashAcct = glvoucher.isHasCashAcct() || cash_entry_size > 0;
		boolean hasSyAcct = glvoucher.isHasSyAcct() || sy_entry_size > 0;
		// Other entries are inferred when cash plus profit-and-loss rows fall short of the row
		// count. For example, with 3 rows, 1 cash and 1 profit-and-loss, 2 < 3 gives true. With no
		// rows and no flags set, all three are false and the result is "C".
		boolean hasNcNpAcct = glvoucher.isHasNcNpAcct() || cash_entry_size + sy_entry_size < allRows.size();

		// The mapping is: cash with profit-and-loss and other gives G, cash with profit-and-loss
		// D, cash with other E, cash only A, profit-and-loss with other F, profit-and-loss only B,
		// and anything else C.
		if (hasCashAcct){//有现金
			if (hasSyAcct){//有现金 有损益
				if (hasNcNpAcct){//现金 损益 非现金
					return "G";
				}else {//现金 损益
					return "D";
				}
			}else {
				if (hasNcNpAcct){//现金  非现金
					return "E";
				}else {//仅现金
					return "A";
				}
			}
		}else {//此时没有现金
			if (hasSyAcct){
				if (hasNcNpAcct){//损益 非现金
					return "F";
				}else {//损益
					return "B";
				}
			}else {//非损益
				return "C";
			}
		}
	}
}
