/*
 * Supplies the zero-argument function that lazyInstance runs to create the shared AccountService.
 */
package app.billing;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

final class AccountServiceFactory extends Lambda<AccountService> implements Function0<AccountService> {
    public static final AccountServiceFactory INSTANCE=new AccountServiceFactory();

    AccountServiceFactory() {
        // 0 is the function's arity, matching Function0.
        super(0);
    }

    @Override
    public final AccountService invoke() {
        return new AccountService();
    }
}
