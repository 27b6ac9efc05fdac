/*
 * Listener through which IAPWrapper reports each purchase outcome and any exit request.
 */
package com.cyledor.pay;

public interface IReult {
    public void purchaseSuccessful(Object _map);
    public void purchaseFailed(Object _map);
    public void purchaseCancel(Object _map);
    public void exitApp(Object _map);
}
