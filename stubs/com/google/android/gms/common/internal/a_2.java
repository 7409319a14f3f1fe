// Stand-in for a library internal (Play services base client): a client holding its service interface.
package com.google.android.gms.common.internal;

import android.os.IInterface;

public class a_2 {
    public IInterface service;

    public IInterface q() {
        return this.service;
    }
}
