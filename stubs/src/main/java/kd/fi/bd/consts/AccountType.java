// Stand-in for the vendor module's class kd.fi.bd.consts.AccountType, written from this project's calls:
// the account-type category of budget accounts is "8" in the stand-in's data.
package kd.fi.bd.consts;

public class AccountType {

    public static final String BUDGET = "8";

    public static boolean isBudgetProp(String accountType) {
        return BUDGET.equals(accountType);
    }
}
