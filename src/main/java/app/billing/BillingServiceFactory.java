package app.billing;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

/**
 * Supplies the AccountService instance when the lazy singleton is first read.
 */
final class BillingServiceFactory extends Lambda<AccountService> implements Function0<AccountService> {
    public static final BillingServiceFactory INSTANCE=new BillingServiceFactory();

    BillingServiceFactory() {
        super(0);
    }

    @Override
    public final AccountService invoke() {
        return new AccountService();
    }
}
