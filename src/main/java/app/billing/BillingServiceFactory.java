package app.billing;

import xa.a_2;

import ya.i_2;

/**
 * Supplies the AccountService instance when the lazy singleton is first read.
 */
final class BillingServiceFactory extends i_2<AccountService> implements a_2<AccountService> {
    public static final BillingServiceFactory INSTANCE=new BillingServiceFactory();

    BillingServiceFactory() {
        super(0);
    }

    @Override
    public final AccountService d() {
        return new AccountService();
    }
}
