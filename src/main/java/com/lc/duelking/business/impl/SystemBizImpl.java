/*
 * Loads the bundled card data and reports when start-up data is ready. loadSystemData runs
 * importData, which reads a SQL script from the app's assets line by line and executes each
 * non-empty line as its own statement on the writable database of the shared DatabaseHelper. It
 * then asks CardBizImpl to create the default card group and finally calls the listener given to
 * setSystemDataLoadListener, which therefore has to be set before loadSystemData is called.
 */
package com.lc.duelking.business.impl;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.lc.duelking.MainApp;
import com.lc.duelking.database.DatabaseHelper;
import com.lc.duelking.util.PrefsHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class SystemBizImpl {

    /**
     * Asset name of the import script; each line in it must be one complete statement, because
     * importData executes lines separately.
     */
    private String cardDataSql = "card20131217.sql";
    private DatabaseHelper databaseHelper = OpenHelperManager.getHelper(MainApp.getContext(), DatabaseHelper.class);
    private PrefsHelper mSystemSettingShared;

    public SystemBizImpl(){
        mSystemSettingShared = PrefsHelper.getInstance(MainApp.getContext());
    }

    /**
     * Errors are only printed: an SQLException or IOException stops the import at the failing
     * line, statements already run stay executed, and the method still returns normally.
     */
    public void importData() {
        InputStream inputStream= null;
        try {
            inputStream = MainApp.getContext().getAssets().open(cardDataSql);
            SQLiteDatabase db = databaseHelper.getWritableDatabase();
            BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
            while(true){
                String line= br.readLine();
                if(line== null) break;
                // Blank lines are skipped so execSQL never receives an empty statement.
                if(!TextUtils.isEmpty(line)){
                    db.execSQL(line);
                }
            }
            br.close();
            inputStream.close();
            // already closed, keep the finally block from closing it again
            inputStream = null;
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            if(inputStream!= null){
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void loadSystemData(){
        importData();
        CardBizImpl.getInstance().createDefaultCardGroup();
        mSystemDataLoadListener.onSystemDataLoadFinished();
    }

    private SystemDataLoadListener mSystemDataLoadListener = null;

    public void setSystemDataLoadListener(SystemDataLoadListener listener){
        mSystemDataLoadListener = listener;
    }

    public interface SystemDataLoadListener {

        public abstract void onSystemDataLoadFinished();

    }
}
