/* Stand-in for the credit SDK's result listener (com.oppo.uccreditlib.net, outside SDK); no member is called. */
package com.oppo.uccreditlib.net;

public interface ResultListener {
}
