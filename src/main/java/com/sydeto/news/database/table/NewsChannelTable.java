/*
 * Constants for the SQLite table holding news channel choices: its quoted name, its four column
 * names with index constants, and the statement that creates the table.
 */
package com.sydeto.news.database.table;

/**
 * 新闻频道选择表
 */
public class NewsChannelTable {
    /**
     * The name is wrapped in double quotes inside the string so SQLite accepts the dots in it as
     * part of one identifier.
     */
    public static final String TABLENAME    = "\"NewsChannelTable_2.0.8\"";
    public static final String ID           = "id";
    public static final String NAME         = "name";
    public static final String IS_ENABLE    = "isEnable";
    public static final String POSITION     = "position";
    /**
     * Indexes follow the column order in CREATE_TABLE: id, name, isEnable, position.
     */
    public static final int ID_ID        = 0;
    public static final int ID_NAME      = 1;
    public static final int ID_ISENABLE  = 2;
    public static final int ID_POSITION  = 3;

    public static final String CREATE_TABLE = "create table if not exists " + TABLENAME + "("
            + ID                       + " text primary key, "
            + NAME                     + " text, "
            + IS_ENABLE                + " text default '1', "
            + POSITION                 + " text) ";
}
