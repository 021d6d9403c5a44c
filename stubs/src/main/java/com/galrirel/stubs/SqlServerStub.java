package com.galrirel.stubs;

import java.io.FileReader;
import java.io.Reader;
import java.sql.Connection;
import java.sql.DriverManager;

import org.h2.tools.RunScript;
import org.h2.tools.Server;

/**
 * STAND-IN for SQL Server: serves an in-memory H2 database over TCP at the port that the jdbc ini
 * names, with the CONTENT_BEANS table of the content webapp, and runs the SQL files of rows given
 * to it. Usage: SqlServerStub port dbname [rows.sql ...]
 */
public final class SqlServerStub {

	private SqlServerStub() {
	}

	/**
	 * Starts the server and creates the table; the database lives as long as the process.
	 */
	public static Server start(int port, String dbname, String... sqlFiles) throws Exception {
		Server server = Server.createTcpServer("-tcpPort", String.valueOf(port), "-ifNotExists").start();
		Connection con = DriverManager.getConnection("jdbc:h2:mem:" + dbname + ";DB_CLOSE_DELAY=-1" + SqlServerStubDriver.SETTINGS, "sa", "");
		con.createStatement().execute("CREATE TABLE IF NOT EXISTS CONTENT_BEANS (ContentID INT PRIMARY KEY, ExportXML CLOB, LastModifiedDate DATETIME)");
		for (String file : sqlFiles)
			try (Reader reader = new FileReader(file)) {
				RunScript.execute(con, reader);
			}
		con.close();
		return server;
	}

	public static void main(String[] args) throws Exception {
		String[] files = new String[Math.max(0, args.length - 2)];
		System.arraycopy(args, 2, files, 0, files.length);
		start(Integer.parseInt(args[0]), args[1], files);
		System.out.println("SQL Server stand-in serving " + args[1] + " on port " + args[0]);
	}
}
