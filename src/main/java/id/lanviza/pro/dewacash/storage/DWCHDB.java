package id.lanviza.pro.dewacash.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class DWCHDB {


    public static final int DATABASE_VERSION = 0;
    public static final String DATABASE_NAME = "DWCHDB-1.db";
    private SQLiteDatabase db;    SQLiteDatabase dbase;
    private SQLiteOpenHelper _openHelper;
    static String  userid;
    public DWCHDB(Context context) {
        _openHelper = new SimpleSQLiteOpenHelper(context);
    }

    public void openDatabase()
    {
        dbase=_openHelper.getWritableDatabase();
    }
    public void close()
    {
        dbase.close();
    }
    public void CreateNotifDb(Context context, String userkey)
    {
        db = context.openOrCreateDatabase(DATABASE_NAME, DATABASE_VERSION, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS `notif_"+userkey+"` (`id` int(255), `messageID` VARCHAR(255) not null unique ,`title` VARCHAR(255),`content` longtext,`isLink` int(2),`LinkURI` longtext, `is_read` int(2),`date` TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP,PRIMARY KEY (`id`));");
        db.close();

    }
    public int CountNotif(Context context, String userkey)
    {
        db = context.openOrCreateDatabase(DATABASE_NAME, DATABASE_VERSION, null);
        Cursor cursor = db.rawQuery("SELECT count(*) FROM `notif_"+userkey+"` WHERE `is_read` = '0'",null);
        cursor.moveToFirst();
        int count=cursor.getInt(0);
        cursor.close();
        db.close();
        return count;
    }
    public int CountAllNotif(Context context, String userkey)
    {
        db = context.openOrCreateDatabase(DATABASE_NAME, DATABASE_VERSION, null);
        Cursor cursor = db.rawQuery("SELECT count(*) FROM `notif_"+userkey+"` WHERE 1",null);
        cursor.moveToFirst();
        int count=cursor.getInt(0);
        cursor.close();
        db.close();
        return count;
    }
    public boolean isNotifEmpty(Context context, String userkey){
        db = context.openOrCreateDatabase(DATABASE_NAME, DATABASE_VERSION, null);
        Cursor cursor = db.rawQuery("SELECT count(*) FROM `notif_"+userkey+"`",null);
        cursor.moveToFirst();
        int count=cursor.getInt(0);
        cursor.close();
        db.close();
        if(count<=0)
            return true;
        return false;
    }
    public int getlastidnotif(Context context,String userkey)
    {
        db = context.openOrCreateDatabase(DATABASE_NAME, DATABASE_VERSION, null);
        Cursor cursor = db.rawQuery("SELECT count(*) FROM `notif_"+userkey+"`",null);
        cursor.moveToFirst();
        if(cursor.getInt(0)>0)
        {
            Cursor cursor2 = db.rawQuery("SELECT `id` FROM `notif_"+userkey+"` WHERE 1 ORDER BY `id` DESC LIMIT 1;", null);
            cursor2.moveToFirst();
            if(cursor2!=null)
            return cursor2.getInt(0);
            else
            return 0;
        }
        else
            return 0;
    }
    public void InsertNotif(Context context, String userkey, int id ,String title, String message, String isLink, String LinkURI, String MessageID)throws Exception
    {
            db = context.openOrCreateDatabase(DATABASE_NAME, DATABASE_VERSION, null);
            db.execSQL("INSERT INTO `notif_"+userkey+"` (`id`,`title`, `content`, `isLink`, `LinkURI`, `is_read`, `messageID`) VALUES (?,?,?,?,?,'0',?)",
                    new Object[]{id, String.valueOf(title), String.valueOf(message), String.valueOf(isLink), String.valueOf(LinkURI), String.valueOf(MessageID)});
            db.close();
    }
    public List<String[]> readNotif(Context context,String userkey, int limit)
    {
        db = context.openOrCreateDatabase(DATABASE_NAME, DATABASE_VERSION, null);
        Cursor cursor = db.rawQuery("SELECT * FROM `notif_"+userkey+"` WHERE 1 ORDER BY `id` DESC LIMIT 0,"+limit+";",null);
        cursor.moveToFirst();
        List<String[]> ListItem = new ArrayList<String[]>();
        String[] temp;
        cursor.moveToFirst();
        while (cursor.isAfterLast() == false) {
            temp=new String[7];
            int id=cursor.getInt(0);
            String title=cursor.getString(2);
            String body=cursor.getString(3);
            int isLink=cursor.getInt(4);
            String linkURI=cursor.getString(5);
            int is_read=cursor.getInt(6);
            String ntfDate = cursor.getString(7);
            String saveID=Integer.toString(id);
            String saveIsLink=Integer.toString(isLink);
            String saveIs_read=Integer.toString(is_read);
            temp[0]=saveID;
            temp[1]=title;
            temp[2]=body;
            temp[3]=saveIsLink;
            temp[4]=linkURI;
            temp[5]=saveIs_read;
            temp[6]=ntfDate;
            ListItem.add(temp);
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        return ListItem;
    }
    public List<String[]> nextNotif(Context context,String userkey, int limit, int totalNtf)
    {
        db = context.openOrCreateDatabase(DATABASE_NAME, DATABASE_VERSION, null);
        Log.d("MIME", "SELECT * FROM `notif_"+userkey+"` WHERE 1 ORDER BY `id` DESC LIMIT "+totalNtf+","+limit+";");
        Cursor cursor = db.rawQuery("SELECT * FROM `notif_"+userkey+"` WHERE 1 ORDER BY `id` DESC LIMIT "+totalNtf+","+limit+";",null);
        cursor.moveToFirst();
        List<String[]> ListItem = new ArrayList<String[]>();
        String[] temp;
        cursor.moveToFirst();
        while (cursor.isAfterLast() == false) {
            temp=new String[7];
            int id=cursor.getInt(0);
            String title=cursor.getString(2);
            String body=cursor.getString(3);
            int isLink=cursor.getInt(4);
            String linkURI=cursor.getString(5);
            int is_read=cursor.getInt(6);
            String ntfDate = cursor.getString(7);
            String saveID=Integer.toString(id);
            String saveIsLink=Integer.toString(isLink);
            String saveIs_read=Integer.toString(is_read);
            temp[0]=saveID;
            temp[1]=title;
            temp[2]=body;
            temp[3]=saveIsLink;
            temp[4]=linkURI;
            temp[5]=saveIs_read;
            temp[6]=ntfDate;
            ListItem.add(temp);
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        return ListItem;
    }
    public String[] loadnotif(Context context,String userkey,int id)
    {
        String[] returnedData=new String[4];
        db = context.openOrCreateDatabase(DATABASE_NAME, DATABASE_VERSION, null);
        String query = "SELECT `title`,`content`,`isLink`,`LinkURI` FROM `notif_"+userkey+"` WHERE `id` = "+id;
        Cursor c = db.rawQuery(query, null);
        c.moveToFirst();
        returnedData[0] = c.getString(0);
        returnedData[1] = c.getString(1);
        returnedData[2] = c.getString(2);
        returnedData[3] = c.getString(3);
        c.close();
        db.close();
        return returnedData;
    }

    public void readednotif(Context context,String userkey, int id)
    {
        db = context.openOrCreateDatabase(DATABASE_NAME, DATABASE_VERSION, null);
        String query = "UPDATE `notif_"+userkey+"` SET `is_read` = '1' WHERE `id` = "+id;
        db.execSQL(query);
        db.close();
    }
    public Cursor getData() {
        SQLiteDatabase db;

        db = _openHelper.getReadableDatabase();
        if (db == null) {
            return null;
        }
        String query = "SELECT * FROM notification WHERE target = ? OR target = '' ORDER BY date DESC";
        Log.e("userrrr",userid);
        return db.rawQuery(query,new String[]{String.valueOf(userid)});
    }

    public Cursor getCount() {
        SQLiteDatabase db;

        db = _openHelper.getReadableDatabase();
        if (db == null) {
            return null;
        }
        String query = "SELECT * FROM count WHERE user = ?";

        return db.rawQuery(query,new String[]{String.valueOf(userid)});
    }

    public Cursor getCountNull() {
        SQLiteDatabase db;

        db = _openHelper.getReadableDatabase();
        if (db == null) {
            return null;
        }
        String query = "SELECT * FROM count WHERE user = ''";

        return db.rawQuery(query,null);
    }

    public Cursor getUser() {
        SQLiteDatabase db;

        db = _openHelper.getReadableDatabase();
        if (db == null) {
            return null;
        }
        String query = "SELECT * FROM user WHERE username = ?";

        return db.rawQuery(query,new String[]{String.valueOf(userid)});
    }

    public Cursor getAllUser() {
        SQLiteDatabase db;

        db = _openHelper.getReadableDatabase();
        if (db == null) {
            return null;
        }
        String query = "SELECT * FROM user";

        return db.rawQuery(query,null);
    }

    public ContentValues get(long id) {

        SQLiteDatabase db = _openHelper.getReadableDatabase();
        if (db == null) {
            return null;
        }

        ContentValues cv = new ContentValues();

        Cursor c = db.rawQuery("select _id, title, body, imgntf, date from notification where _id = ?",
                new String[]{String.valueOf(id)});

        if (c.moveToNext()) {
            cv.put("id", c.getLong(0));
            cv.put("title", c.getString(1));
            cv.put("message", c.getString(2));
            cv.put("imageurl", c.getString(3));
            cv.put("date", c.getString(4));
        }
        c.close();
        db.close();

        return cv;
    }

    public Cursor getUserFingerPrint(String username) {
        SQLiteDatabase db;

        db = _openHelper.getReadableDatabase();
        if (db == null) {
            return null;
        }
        String query = "SELECT * FROM fingerprint WHERE username=?";

        return db.rawQuery(query,new String[]{username.toLowerCase()});
    }
    public long insertFingerprint(String username, String password, String status, String device) {

        SQLiteDatabase db = _openHelper.getWritableDatabase(); // Open database connection (in write mode)
        if (db == null) {
            return 0;
        }

        ContentValues values = new ContentValues(); // Create new record to be inserted
        values.put("username", username.toLowerCase());
        values.put("password", password);
        values.put("status", status);
        values.put("device", device);

        long id = db.insert("fingerprint", null, values);
        db.close();
        return id;
    }
    public long updateFingerprint(int id, String username, String status) {

        SQLiteDatabase db = _openHelper.getWritableDatabase(); // Open database connection (in write mode)
        if (db == null) {
            return 0;
        }

        ContentValues values = new ContentValues(); // Values to update
        Log.e("status",status);
        values.put("status", status);

        long id2 = db.update("fingerprint", values, "_id="+id+" AND username=?", new String[]{username.toLowerCase()});
        db.close();
        return id2;
    }
    public long insertData(String messageId, String target, String title, String body, String webbody, String isLink, String LinkURI, String type, String imgntf, String NotifMessage, String isRead, String date) {

        SQLiteDatabase db = _openHelper.getWritableDatabase(); // Open database connection (in write mode)
        if (db == null) {
            return 0;
        }

        ContentValues values = new ContentValues(); // Create new record to be inserted
        values.put("messageId", messageId);
        values.put("target", target);
        values.put("title", title);
        values.put("body", body);
        values.put("webbody", webbody);
        values.put("isLink", isLink);
        values.put("LinkURI", LinkURI);
        values.put("type", type);
        values.put("imgNtf", imgntf);
        values.put("NotifMessage", NotifMessage);
        values.put("isRead", isRead);
        values.put("date", date);

        long id = db.insert("notification", null, values);
        db.close();
        return id;
    }

    public long insertCount(Integer count, String user) {

        SQLiteDatabase db = _openHelper.getWritableDatabase(); // Open database connection (in write mode)
        if (db == null) {
            return 0;
        }

        ContentValues values = new ContentValues(); // Create new record to be inserted
        values.put("count", count);
        values.put("user",user.toLowerCase());

        long id = db.insert("count", null, values);
        db.close();
        return id;
    }

    public long insertUser(String username) {

        SQLiteDatabase db = _openHelper.getWritableDatabase(); // Open database connection (in write mode)
        if (db == null) {
            return 0;
        }

        ContentValues values = new ContentValues(); // Create new record to be inserted
        values.put("username", username.toLowerCase());

        long id = db.insert("user", null, values);
        Log.e("userid", String.valueOf(id));

        db.close();
        return id;
    }

    public long updateCount(long id, long count, String user) {

        SQLiteDatabase db = _openHelper.getWritableDatabase(); // Open database connection (in write mode)
        if (db == null) {
            return 0;
        }

        ContentValues values = new ContentValues(); // Values to update

        values.put("_id", id);
        values.put("count", count);
        values.put("user", user.toLowerCase());

        long id2 = db.update("count", values, "_id="+id+" AND user=?", new String[]{user.toLowerCase()});
        db.close();
        return id2;
    }

    public Cursor loadnotification(long id) {

        SQLiteDatabase db = _openHelper.getWritableDatabase(); // Open database connection (in write mode)
        if (db == null) {
            return null;
        }
        return db.rawQuery("SELECT * FROM notification WHERE _id = '"+id+"'", null);

    }


    public long readnotification(long id, String isread) {

        SQLiteDatabase db = _openHelper.getWritableDatabase(); // Open database connection (in write mode)
        if (db == null) {
            return 0;
        }

        ContentValues values = new ContentValues(); // Values to update

        values.put("isRead", isread);

        long id2 = db.update("notification", values, "_id = ?", new String[]{String.valueOf(id)});
        db.close();
        return id2;
    }

    public long readallnotification(String isread) {

        SQLiteDatabase db = _openHelper.getWritableDatabase(); // Open database connection (in write mode)
        if (db == null) {
            return 0;
        }

        ContentValues values = new ContentValues(); // Values to update

        values.put("isRead", isread);

        long id2 = db.update("notification", values, null, null);
        db.close();
        return id2;
    }

    public void delete(long id) {

        SQLiteDatabase db = _openHelper.getWritableDatabase(); // Open database connection (in write mode)
        if (db == null) {
            return;
        }

        db.delete("notification", "_id = ?", new String[]{String.valueOf(id)});
        db.close();
    }
    
    public void deleteAll() {

        SQLiteDatabase db = _openHelper.getWritableDatabase(); // Open database connection (in write mode)
        if (db == null) {
            return;
        }

        db.delete("notification", null, null);
        db.close();
    }

    public static void getUser (String user){
        userid = user.toLowerCase();
    }

    class SimpleSQLiteOpenHelper extends SQLiteOpenHelper {

        SimpleSQLiteOpenHelper(Context _context) {
            super(_context, "notification.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase _db) {

            // Create tables
            _db.execSQL("create table notification (_id " +
                    "integer primary key autoincrement, messageId text, target text, title text, body text, webbody text, isLink text, LinkURI text, type text, imgntf text, NotifMessage text, isRead text, date text)");
            _db.execSQL("create table count (_id " +
                    "integer primary key autoincrement, count integer, user text)");
            _db.execSQL("create table user (_id " +
                    "integer primary key autoincrement, username text)");
            _db.execSQL("create table fingerprint (_id " +
                    "integer primary key autoincrement, username text, password text, status text, device text)");

            dbase=_db;

        }

        @Override
        public void onUpgrade(SQLiteDatabase _db, int oldVersion, int newVersion) {
        }


    }

}
