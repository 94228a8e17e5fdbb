/*
 * Builds string keys for cached account book lookups. Separate prefixes cover id-based and
 * number-based queries, the default book, all books of an org and an account's assist types. The
 * id and number variants use different prefixes, so an id and a number with the same text never
 * share a key. For example, getBookIdKey(1, 2) gives "ai.bookid_1_2". A null Long org id yields a
 * key ending in "null".
 */
package kd.fi.ai.cache;

/**
 * 线程缓存键
 */
public class ThreadCacheKey {

    public static String getAccountBookKey(long orgId, long bookTypeId) {
        return "ai.accountbook_" + orgId + "_" + bookTypeId;
    }

    public static String getAccountBookKey(String orgNumber, String bookTypeNumber) {
        return "ai.accountbook.number_" + orgNumber + "_" + bookTypeNumber;
    }

    public static String getDefAccountBookIdKey(Long orgId) {
        return "ai.defaccountbookid_" + orgId;
    }

    public static String getAllBookIdKey(long orgId) {
        return "ai.allbookid_" + orgId;
    }

    public static String getBookIdKey(long orgId, long bookTypeId) {
        return "ai.bookid_" + orgId + "_" + bookTypeId;
    }

    public static String getBookIdKey(String orgNumber, String bookTypeNumber) {
        return "ai.bookid.number_" + orgNumber + "_" + bookTypeNumber;
    }

    public static String getDefBookIdKey(Long orgId) {
        return "ai.defbookid_" + orgId;
    }

    public static String getAccountAsstTypeIdKey(Long accountId) {
        return "ai.accountasstypeid_" + accountId;
    }
}
