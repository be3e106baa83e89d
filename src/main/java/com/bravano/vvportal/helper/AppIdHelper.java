package com.bravano.vvportal.helper;

import com.bravano.vvportal.database.access.core.DatabaseWrapper;

public class AppIdHelper
{
    /**
     * Gives appId to the series_channel_name rows that still hold target_app_id 0, the column's
     * default. Rows with another app id keep it.
     */
    public static void fillDefaultAppId(DatabaseWrapper database, int appId)
    {
        database.execSQL("UPDATE series_channel_name SET target_app_id = ? WHERE target_app_id = 0",
                new Object[]{appId});
    }
}
