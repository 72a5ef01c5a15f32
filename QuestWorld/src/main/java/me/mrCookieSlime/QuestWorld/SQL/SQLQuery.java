/*
 * Persists player, category and quest data as Base64-encoded text in three MySQL tables whose
 * names and connection settings live in static fields. checkTable fills those fields from the
 * plugin config and creates the tables, so it must run before any other call. Each operation opens
 * its own connection through getConnection and releases it through free. Category and quest saves
 * select first and then update or insert, while a player save only updates, relying on
 * getPlayerData to have inserted the row. On SQLException the stack trace is printed and readers
 * return an empty string, map or list.
 */
package me.mrCookieSlime.QuestWorld.SQL;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import me.mrCookieSlime.CSCoreLibPlugin.Configuration.Config;
import me.mrCookieSlime.QuestWorld.QuestWorld;
import me.mrCookieSlime.utils.Base64Util;

/**
 * Stateless static helper whose connection settings and table names are shared by all its methods.
 */
public class SQLQuery {
	/**
	 * Filled by checkTable and read by getConnection and every query, so these are null until
	 * checkTable has run.
	 */
	static public String ip;
	static public String port;
	static public String database;
	static public String pTable;
	static public String cTable;
	static public String qTable;
	static public String user;
	static public String password;
	
	static{
		try {
			// Loading the driver class registers it with DriverManager; if it is absent, the first
			// use of SQLQuery fails with ExceptionInInitializerError.
			Class.forName("com.mysql.jdbc.Driver");
		} catch (ClassNotFoundException e) {
			throw new ExceptionInInitializerError(e);
		}
	}
	
	// Throws on to the caller's SQLException handler when the connection could not be opened.
	private static Connection getConnection() throws SQLException{
		Connection connect = null;
		try {
			connect =DriverManager.getConnection("jdbc:mysql://"+ip+":"+port+"/"+database, user, password);
		} catch (Exception e) {
			// Logs a message before rethrowing the same exception.
			QuestWorld.getInstance().getLogger().info("数据库连接失败....");
			throw e;
		}
		return connect;
	}
	
	/**
	 * Closes result set, statement and connection in that order, skipping nulls; the nested
	 * finally blocks make a failure in one close still run the later ones, and close errors are
	 * ignored.
	 */
	public static void free(final ResultSet rs, final Statement st, final Connection conn) {
		try {
			if (rs != null) {
				rs.close();
			}
		} catch (SQLException e) {
		} finally {
			try {
				if (st != null) {
					st.close();
				}
			} catch (SQLException e) {
			} finally {
				try {
					if (conn != null) {
						conn.close();
					}
				} catch (SQLException e) {
				}
			}
		}
	}
	
	public static void checkTable(){
		ip = QuestWorld.getInstance().cfg.getString("mysql.MySQL_IP");
		port = QuestWorld.getInstance().cfg.getString("mysql.MySQL_port");
		database = QuestWorld.getInstance().cfg.getString("mysql.MySQL_database");
		pTable = QuestWorld.getInstance().cfg.getString("mysql.Player_Table");
		cTable = QuestWorld.getInstance().cfg.getString("mysql.Category_Table");
		qTable = QuestWorld.getInstance().cfg.getString("mysql.Quest_Table");
		user = QuestWorld.getInstance().cfg.getString("mysql.MySQL_user");
		password = QuestWorld.getInstance().cfg.getString("mysql.MySQL_password");
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			conn = getConnection();
			// Player rows are keyed by UUID text, at most 40 characters.
			ps = conn.prepareStatement("CREATE TABLE IF NOT EXISTS "+pTable+"("
					+"`UUID` varchar(40) NOT NULL, "
					+"`Data` longtext, "
					+"PRIMARY KEY(`UUID`));");
			ps.execute();
			// Each statement is closed before ps is reassigned; only the last one is left for
			// free.
			ps.close();
			// Category rows use an integer key.
			ps = conn.prepareStatement("CREATE TABLE IF NOT EXISTS "+cTable+"("
					+"`ID` int(11) NOT NULL, "
					+"`Data` longtext, "
					+"PRIMARY KEY(`ID`));");
			ps.execute();
			ps.close();
			// Quest rows use a text key holding the combined "<id>-<category>" string.
			ps = conn.prepareStatement("CREATE TABLE IF NOT EXISTS "+qTable+"("
					+"`ID` varchar(40) NOT NULL, "
					+"`Data` longtext, "
					+"PRIMARY KEY(`ID`));");
			ps.execute();
		} catch (SQLException e) {
			e.printStackTrace();
		}finally {
			free(rs, ps, conn);
		}
	}
	
	/**
	 * Only updates an existing row; if getPlayerData has never run for this UUID, no row matches
	 * and nothing is stored.
	 */
	public static void savePlayerData(UUID uuid, String Data){
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			conn = getConnection();
			// The data is stored Base64-encoded, and getPlayerData decodes it on the way out.
			ps = conn.prepareStatement("UPDATE `"+pTable+"` SET `Data`='"+Base64Util.getBase64(Data)+"' WHERE (`UUID`='"+uuid.toString()+"')");
			ps.execute();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			free(rs, ps, conn);
		}
	}
	
	public static String getPlayerData(UUID uuid){
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
        try{
        	conn = getConnection();
            ps = conn.prepareStatement("SELECT * FROM `"+pTable+"` WHERE `UUID` = '"+uuid.toString()+"'");
            rs = ps.executeQuery();
            // UUID is the primary key, so at most one row matches.
            if(rs.next()){
                String data = rs.getString("Data");
                // The finally block still frees the connection after this return.
                return Base64Util.getFromBase64(data);
            }
            ps.close();
            // First lookup for a UUID inserts a row with empty Data so that later savePlayerData
            // updates have a row to change.
            ps = conn.prepareStatement("INSERT INTO `"+pTable+"` (`UUID`, `Data`) VALUES ('"+uuid.toString()+"', '')");
            ps.execute();
        }catch(SQLException ex){
            ex.printStackTrace();
        } finally {
			free(rs, ps, conn);
        }
        // Reached for a new player, and also after an SQLException.
        return "";
	}

	/**
	 * Upsert: an existing ID is updated, otherwise a new row is inserted.
	 */
	public static void saveCategoryData(int id, String data) {
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
        try{
        	conn = getConnection();
            ps = conn.prepareStatement("SELECT * FROM `"+cTable+"` WHERE `ID` = '"+id+"'");
            rs = ps.executeQuery();
            if(rs.next()){
            	ps.close();
            	ps = conn.prepareStatement("UPDATE `"+cTable+"` SET `Data`='"+Base64Util.getBase64(data)+"' WHERE (`ID`='"+id+"')");
            	ps.execute();
            }
            else{
            	ps.close();
            	// The integer id goes in unquoted here, unlike the quoted comparisons in the
            	// lookup and update.
            	ps = conn.prepareStatement("INSERT INTO `"+cTable+"` (`ID`, `Data`) VALUES ( "+id+", '"+Base64Util.getBase64(data)+"')");
            	ps.execute();
            }
        }catch(SQLException ex){
            ex.printStackTrace();
        } finally {
			free(rs, ps, conn);
        }
	}

	public static void clearCategoryData() {
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
        try{
        	conn = getConnection();
            // Removes every category row at once.
            ps = conn.prepareStatement("truncate table "+cTable);
            ps.execute();
        }catch(SQLException ex){
            ex.printStackTrace();
        } finally {
			free(rs, ps, conn);
        }
	}

	/**
	 * Returns an empty map when the table is empty or a query fails.
	 */
	public static Map<Integer, Config> getCategoryData() {
		Map<Integer, Config> map = new HashMap<Integer, Config>();
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
        try{
        	conn = getConnection();
            ps = conn.prepareStatement("SELECT * FROM `"+cTable+"`");
            rs = ps.executeQuery();
            while(rs.next()){
                int id = rs.getInt("ID");
                // Each row's Data is decoded and passed with a fixed path to Config; the primary
                // key keeps map keys unique.
                Config cfg = new Config("plugins/QuestWorld/quests/Ex.category", Base64Util.getFromBase64(rs.getString("Data")));
                map.put(id, cfg);
            }
        }catch(SQLException ex){
            ex.printStackTrace();
        } finally {
			free(rs, ps, conn);
        }
		return map;
	}

	public static void removeCategoryData(int id) {
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
        try{
        	conn = getConnection();
            ps = conn.prepareStatement("DELETE FROM `"+cTable+"` WHERE (`ID`='"+id+"')");
            ps.execute();
        }catch(SQLException ex){
            ex.printStackTrace();
        } finally {
			free(rs, ps, conn);
        }
	}

	public static void clearQuestData() {
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
        try{
        	conn = getConnection();
            // Removes every quest row at once.
            ps = conn.prepareStatement("truncate table "+qTable);
            ps.execute();
        }catch(SQLException ex){
            ex.printStackTrace();
        } finally {
			free(rs, ps, conn);
        }
	}

	/**
	 * Upsert on the combined key, so the same quest id under two categories gives two rows.
	 */
	public static void saveQuestData(int id, int category, String data) {
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
        try{
        	// Quest rows are keyed by "<id>-<category>"
        	String ids = id + "-" + category;
        	conn = getConnection();
            ps = conn.prepareStatement("SELECT * FROM `"+qTable+"` WHERE `ID` = '"+ids+"'");
            rs = ps.executeQuery();
            if(rs.next()){
            	ps.close();
            	ps = conn.prepareStatement("UPDATE `"+qTable+"` SET `Data`='"+Base64Util.getBase64(data)+"' WHERE `ID`='"+ids+"'");
            	ps.execute();
            }
            else{
            	ps.close();
            	String data64 = Base64Util.getBase64(data);
            	ps = conn.prepareStatement("INSERT INTO `"+qTable+"` (`ID`, `Data`) VALUES ('"+ids+"', '"+data64+"')");
            	ps.execute();
            }
        }catch(SQLException ex){
            ex.printStackTrace();
        } finally {
			free(rs, ps, conn);
        }
	}

	/**
	 * Returns one SQLData per row, or an empty list when the table is empty or a query fails.
	 */
	public static List<SQLData> getQuestData() {
		List<SQLData> list = new ArrayList<SQLData>();
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
        try{
        	conn = getConnection();
            ps = conn.prepareStatement("SELECT * FROM `"+qTable+"`");
            rs = ps.executeQuery();
            while(rs.next()){
            	String ids = rs.getString("ID");
            	// Splitting "5-2" gives id 5 and category 2; a key not in that form throws
            	// NumberFormatException, which the SQLException handler does not catch.
            	int id = Integer.parseInt(ids.split("-")[0]);
            	int category = Integer.parseInt(ids.split("-")[1]);
                Config cfg = new Config("plugins/QuestWorld/quests/Ex.quest", Base64Util.getFromBase64(rs.getString("Data")));
                SQLData sd = new SQLData(id, category, cfg);
                list.add(sd);
            }
        }catch(SQLException ex){
            ex.printStackTrace();
        } finally {
			free(rs, ps, conn);
        }
		return list;
	}
	
	/**
	 * Holds one quest row's id, category and decoded Config as read by getQuestData.
	 */
	public static class SQLData{
		public int id;
		public int category;
		public Config cfg;
		
		public SQLData(int id, int category, Config cfg){
			this.id = id;
			this.category = category;
			this.cfg = cfg;
		}
	}

	/**
	 * Deleting a key with no row changes nothing and raises no error.
	 */
	public static void removeQuestData(int id, int category) {
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
        try{
        	conn = getConnection();
            // The same "<id>-<category>" key that saveQuestData writes.
            ps = conn.prepareStatement("DELETE FROM `"+qTable+"` WHERE (`ID`=?)");
            // Bound as a parameter rather than concatenated into the SQL.
            ps.setString(1, id + "-" + category);
            ps.execute();
        }catch(SQLException ex){
            ex.printStackTrace();
        } finally {
			free(rs, ps, conn);
        }
	}
}
