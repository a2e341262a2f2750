/*
 * A DataSource whose loadData returns without ever calling the callback.
 */
package com.lanmerix.soft.slivercrest.login.data.impl;

import com.lanmerix.soft.slivercrest.login.data.DataSource;

public class DataSourceImpl implements DataSource{
    @Override
    public void loadData(DataLoadBack back) {

    }
}
