/*
 * Declares the shared state of one voucher-building run: a transaction id, the account books keyed
 * by Long, the logger, progresser and reporter that work is handed to, and many lookup caches of
 * accounts, assistant types, voucher types, orgs, periods, currencies, cash-flow items and master
 * ids. Most caches come as a getter and setter pair over a whole map, so callers replace a cache
 * at once rather than entry by entry. A few maps have only a getter, and one cache also takes
 * single entries through putPreCfItemCache. Initialize, ParseInputParameter and merge leave their
 * work and call order to the implementation.
 */
package kd.fi.ai.builder;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.orm.query.QFilter;
import kd.fi.ai.AccountMapType;
import kd.fi.ai.AccountView;
import kd.fi.ai.AcctBook;
import kd.fi.ai.AsstDimMapType;
import kd.fi.ai.AsstactType;
import kd.fi.ai.CashFlowItem;
import kd.fi.ai.Currency;
import kd.fi.ai.ExchangeRate;
import kd.fi.ai.Org;
import kd.fi.ai.Period;
import kd.fi.ai.VoucherSource;
import kd.fi.ai.VoucherType;

public interface IBuildVchContext {
        String getTransId();

        void setTransId(String transId);

        Map<Long, AcctBookInfo> getBooks();

        void setBooks(Map<Long, AcctBookInfo> book);

        IBuildVchLogger getLogger();

        void setLogger(IBuildVchLogger logger);

        IBuildVchProgresser getProgresser();

        void setProgresser(IBuildVchProgresser progresser);

        IBuildVchReporter getReporter();

        void setReporter(IBuildVchReporter reporter);

        void Initialize();

        void ParseInputParameter();

        /**
         * Returns the number of decimal digits for amounts in the given currency; the id is a
         * primitive long, so a missing currency cannot be passed as null.
         */
        int GetAmountDigits(long amtCurrencyId);

        /**
         * Takes the org, the source and target currency ids and the date, and returns the rate as
         * a BigDecimal, so money math on it is not skewed by binary floating point.
         */
        BigDecimal GetExchangeRate(long orgId, long fromCurrencyId, long currencyId, Date date);

        Map<Long, AsstactType> getAsstTypes();

        void setAsstTypes(Map<Long, AsstactType> assts);

        /**
         * Holds the same AsstactType values as getAsstTypes but looks them up by a String key; no
         * setter is declared, so the implementation fills this map itself.
         */
        Map<String, AsstactType> getAsstTypesFromString();

        Map<Long, AsstactType> getAsstBizTypes();

        void setAsstBizTypes(Map<Long, AsstactType> assts);

        Map<Long, AccountView> getAccounts();

        void setAccounts(Map<Long, AccountView> acctBooksInfo);

        /**
         * String-keyed counterpart of getAccounts, giving a second way to reach an AccountView
         * without its Long id.
         */
        Map<String, AccountView> getAccountNumAndOrgCache();

        void setAccountNumAndOrgCache(Map<String, AccountView> accounts);

        Map<Long, AccountMapType> getAccountmaptypeCache();

        void setAccountmaptypeCache(Map<Long, AccountMapType> accountmaptypecache);

        Map<String, Object> getBaseDataMappingDataCache();

        void setBaseDataMappingDataCache(Map<String, Object> baseDataMappingDataCache);

        Map<Long, AsstDimMapType> getAsstmaptypeCache();

        void setAsstmaptypeCache(Map<Long, AsstDimMapType> asstmaptypecache);

        Map<Long, VoucherType> getVchTypeCache();

        void setVchTypeCache(Map<Long, VoucherType> vchTypeCache);

        Map<String, VoucherType> getVchTypeNameOrgCache();

        void setVchTypeNameOrgCache(Map<String, VoucherType> vchTypeNameOrgCache);

        Map<Long, Org> getOrgCache();

        void setOrgCache(Map<Long, Org> orgCache);

        Map<Long, Period> getPeriodCache();

        void setPeriodCache(Map<Long, Period> periodCache);

        Map<String, Object> getAcctItemMasterIDCache();

        void setAcctItemMasterIDCache(Map<String, Object> acctItemMasterIDCache);

        /**
         * Holds Long values, unlike the Object-valued getAcctItemMasterIDCache, and has its own
         * setter.
         */
        Map<String, Long> getNewAcctItemMasterIDCache();

        void setNewAcctItemMasterIDCache(Map<String, Long> newAcctItemMasterIDCache);

        /**
         * Setter for the cache read by getAcctFactorMasterIDCache, which is declared a few members
         * below; both use Map<String, Long>.
         */
        void setAcctFactorMasterIDCache(Map<String, Long> newAccFactCache);

        Map<String,String> getMappingTreeFactorLongNumber();
        /**
         * @param mappingTreeFactorLongNumber the mappingTreeFactorLongNumber to set
         */
        void setMappingTreeFactorLongNumber(Map<String, String> mappingTreeFactorLongNumber);

        /**
         * @return the accFactCache
         */
        Map<String, Long> getAcctFactorMasterIDCache();

        Map<String, Long> getGrpCache();

        void setGrpCache(Map<String, Long> grpCache);

        /**
         * Takes another context and returns a context instead of void; whether the result is this
         * instance, the argument or a new object is up to the implementation, so callers should
         * keep the returned reference.
         */
        IBuildVchContext merge(IBuildVchContext context);

        /**
         * Besides this whole-map setter, putPreCfItemCache at the end adds one key and cash-flow
         * item id at a time.
         */
        Map<String, Long> getPreCfItemCache();

        void setPreCfItemCache(Map<String, Long> preCfItemCache);

        Map<String, VoucherSource> getVoucherSource();

        void setVoucherSource(Map<String, VoucherSource> voucherSource);

        /**
         * Each Long key maps to a Set, so one key can be tied to several AcctBook entries, and a
         * book added twice under a key is kept once.
         */
        Map<Long, Set<AcctBook>> getAcctOrg2acctOrgCache();

        void setAcctOrg2acctOrgCache(Map<Long, Set<AcctBook>> acctOrg2acctOrgCache);

        /**
         * Like getAcctOrg2acctOrgCache but keyed by String, again with a Set of AcctBook per key.
         */
        Map<String, Set<AcctBook>> getBizBook2AcctBookCache();

        void setBizBook2AcctBookCache(Map<String, Set<AcctBook>> map);

        Map<Long, CashFlowItem> getCashflowItems();

        void setCashflowItems(Map<Long, CashFlowItem> cashflowitemCache);

        Map<String, CashFlowItem> getCashflowItemNumAndOrgCache();

        void setCashflowItemNumAndOrgCache(Map<String, CashFlowItem> cashflowitemNumAndOrgCache);

        /**
         * 核算项目及其下级核算项目缓存
         */
        Map<Object, List<Object>> getBasedataSubs();

        void setBasedataSubs(Map<Object, List<Object>> basedataSubs);

        Map<String, Object> getFunctionCache();

        void setFunctionCache(Map<String, Object> functionCache);

        /**
         * 汇率记录缓存
         */
        public Map<String, ExchangeRate> getExchangeRateCache();

        /**
         * 汇率记录缓存
         */
        public void setExchangeRateCache(Map<String, ExchangeRate> exchangeRateCache);

        Map<Long, Currency> getCurrencys();

        public void setCurrencys(Map<Long, Currency> currencys);

        /**
         * Keeps one kd.bos QFilter per String key, so a filter built once can be found again by
         * that key.
         */
        Map<String, QFilter> getEntitysToQfilters();

        void setEntitysToQfilters(Map<String, QFilter> entitysToQfilter);

        /**
         * This flag and isCacheParseFormula are primitive booleans, so neither can be null.
         */
        public boolean isCacheExtractVariables();

        void setCacheExtractVariables(boolean isCacheExtractVariables);

        boolean isCacheParseFormula();

        void setCacheParseFormula(boolean isCacheParseFormula);

        /**
         * Single-entry counterpart to setPreCfItemCache, taking a String key and a boxed Long
         * cash-flow item id.
         */
        void putPreCfItemCache(String key, Long cashFlowItemid);
}
