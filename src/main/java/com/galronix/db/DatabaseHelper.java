/*
 * Sets up and versions the app's local SQLite store of chat history, contacts, groups, stored
 * login records and user-to-class links. SQLiteOpenHelper calls onCreate for a new database file
 * and onUpgrade when the file's version is older than DATABASE_VERSION. Both end in createTables,
 * so the schema is defined in one place. An upgrade throws away every stored row and does not
 * migrate it.
 */
package com.galronix.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "ayedu.db";

    /**
     * Raising this number makes SQLiteOpenHelper run onUpgrade on existing installs, which drops
     * all five tables along with their data.
     */
    private static final int DATABASE_VERSION = 2;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Shared by onCreate and onUpgrade, so a column added here reaches both new and upgraded
     * databases. chat_msghis and user_info have no key, so the schema does not reject duplicate
     * rows there. addr_list is keyed by user_id, and addr_class by the pair of user_id and
     * class_id.
     */
    private static void createTables(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE chat_msghis(this_id varchar(40),user_id varchar(40) ,group_id varchar(40),send_content " +
                "Text,send_msg_type integer,send_time Text," +
                "send_type  integer,haveread integer,is_group_msg integer ,class_group_id integer , msg_id varchar(40) , send_flag integer)");
        db.execSQL("CREATE TABLE addr_list(user_id  varchar(40) primary key, user_head  BLOB,user_name  varchar(40), " +
                "user_phone varchar(40),group_id   varchar(40)  , name_first_letter varchar(10), user_type integer , full_name_letter varchar(30) , " +
                "class_name varchar(40) , grade_name varchar(40) , school_name   varchar(40) , class_id  varchar(40) , grade_id  varchar(40), " +
                "school_id varchar(40) , load_flag integer , cpinyin integer , header_url text) ");
        db.execSQL("CREATE TABLE group_info(id integer primary key autoincrement, group_id  varchar(40), group_name varchar(40) , group_hader BLOB)");
        db.execSQL("CREATE TABLE user_info(user_name varchar(40) , passward varchar(40) ," +
                " has_login int, has_phone int ,has_class int, user_role int ,class_id varchar(40))");
        db.execSQL("CREATE TABLE addr_class( user_id varchar(40) ,class_id varchar(40) , role_type integer, primary key(user_id,class_id))");
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        DatabaseHelper.createTables(db);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Every table is dropped whatever oldVersion is; "if exists" keeps a table that was never
        // created from making this step fail.
        db.execSQL("drop table  if exists addr_class");
        db.execSQL("drop table  if exists addr_list");
        db.execSQL("drop table  if exists group_info");
        db.execSQL("drop table  if exists user_info");
        db.execSQL("drop table  if exists chat_msghis");

        DatabaseHelper.createTables(db);
    }
}
