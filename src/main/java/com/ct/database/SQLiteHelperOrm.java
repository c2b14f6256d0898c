/*
 * ORMLite open helper for the app's local SQLite database. onCreate builds one table per model
 * class, and onUpgrade drops all of them and calls onCreate again, so any version change discards
 * every stored row. That includes the config row, which CacheInfo.checkExistConfig creates again.
 * clearTable empties one table chosen by a numeric code.
 */
package com.ct.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ct.exception.Logger;
import com.ct.model.POAD;
import com.ct.model.POClass;
import com.ct.model.POConfig;
import com.ct.model.POHistory;
import com.ct.model.POKeys;
import com.ct.model.PONote;
import com.ct.model.POVideo;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * 这个是连接sqlitedatabase的工作类
 *
 * 繼承OrmLiteSqliteOpenHelper

 */
public class SQLiteHelperOrm extends OrmLiteSqliteOpenHelper
{

    /**
     * The name of the database
     */
    private static final String DATABASE_NAME = "chinatrain.db";

    /**
     * The version of the database
     */
    private static final int DATABASE_VERSION = 2;
    
    /**
     * Instantiates a new sQ lite helper.
     * 
     * @param context
     */
    public SQLiteHelperOrm(Context context)
    {
        // Raising DATABASE_VERSION makes ORMLite call onUpgrade on devices that already hold the
        // database.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
    
    public SQLiteHelperOrm()
    {
    	// Same as the other constructor, but the context comes from OPlayerApplication, so that
    	// context must be available before this is used.
    	super(OPlayerApplication.getContext(), DATABASE_NAME, null, DATABASE_VERSION);

    }
    /**
     * Codes: 0 ads, 1 history, 2 classes, 3 keywords. Any other value does nothing. A SQLException
     * is only logged, so callers cannot tell whether the clear succeeded.
     */
    public void clearTable(ConnectionSource connectionSource, int type)
    {
        try
        {
        	if(type==0)
        	{
        		TableUtils.clearTable(connectionSource, POAD.class);
        	}
        	else if(type==1)
        	{
        		TableUtils.clearTable(connectionSource, POHistory.class);
        	}
        	else if(type==2)
        	{
        		TableUtils.clearTable(connectionSource, POClass.class);
        	}
        	else if(type==3)
        	{
        		TableUtils.clearTable(connectionSource, POKeys.class);
        	}
        	

        }
        catch (SQLException e)
        {
            Logger.e(e);
        }
    }

    @Override
    public void onCreate (SQLiteDatabase db,  ConnectionSource connectionSource)
    {
        try
        {
        	// All tables share one try block, so if one createTable fails, the tables after it are
        	// not created and the error is only logged.
        	TableUtils.createTable(connectionSource, PONote.class);   
        	TableUtils.createTable(connectionSource, POVideo.class);
        	TableUtils.createTable(connectionSource, POAD.class);
        	TableUtils.createTable(connectionSource, POHistory.class);
        	TableUtils.createTable(connectionSource, POConfig.class);
        	TableUtils.createTable(connectionSource, POClass.class);
        	TableUtils.createTable(connectionSource, POKeys.class);
        	

        }
        catch (SQLException e)
        {
            Logger.e(e);
        }
    }

    @Override
    public void onUpgrade (SQLiteDatabase db, ConnectionSource connectionSource,
            int oldVersion, int newVersion)
    {

        try
        {
        	// The true flag ignores errors, so a table that does not exist does not stop the
        	// remaining drops.
        	TableUtils.dropTable(connectionSource, PONote.class, true);        	
        	TableUtils.dropTable(connectionSource, POVideo.class, true);
        	TableUtils.dropTable(connectionSource, POAD.class, true);
        	TableUtils.dropTable(connectionSource, POHistory.class, true);
        	TableUtils.dropTable(connectionSource, POConfig.class, true);
        	TableUtils.dropTable(connectionSource, POClass.class, true);
        	TableUtils.dropTable(connectionSource, POKeys.class, true);
        	// Rebuilding through onCreate keeps the new schema identical to the one a fresh
        	// install gets.
        	onCreate(db, connectionSource);
        }
        catch (SQLException e)
        {
            Logger.e(e);
        }

    }

}
