package com.galrirel.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galrirel.app.application.DcsApplication;
import com.galrirel.app.service.impl.DcsLogicImpl;
import com.galrirel.common.cache.CacheEngine;
import com.galrirel.common.cache.ICacheConn;
import com.galrirel.common.database.DatabaseEngine;
import com.galrirel.common.listen.DcsMulticastListen;
import com.galrirel.stubs.SqlServerStub;
import com.whalin.MemCached.MemCachedClient;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.util.Arrays;
import java.util.Map;

import org.apache.log4j.Logger;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.util.resource.ResourceCollection;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The WAR in Jetty, over the SQL Server stand-in (stubs/rows.sql) and a real memcached.
 */
public class DcsWebappTest {

	/**
	 * One criteria row: field, value and comparison operator.
	 */
	private static final String[][] NEWS = { { "type", "news", "like" } };

	@BeforeClass
	public static void start() throws Exception {
		SqlServerStub.start(1433, "dcs", "../stubs/rows.sql");
		// Port 0 takes any free port; the tests never call over HTTP and rely only on the webapp's
		// startup.
		Server jetty = new Server(0);
		WebAppContext app = new WebAppContext();
		// When a file exists in both directories, the stubs copy wins because it is listed first.
		app.setBaseResource(new ResourceCollection(new String[] { "../stubs/src/main/webapp", "src/main/webapp" }));
		jetty.setHandler(app);
		jetty.start();
		// Flushing removes entries from earlier runs that would otherwise satisfy the cache
		// assertions.
		new MemCachedClient("dcscache").flushAll();
	}

	private static ICacheConn cache() {
		return CacheEngine.getInstance().getCacheConn("dcscache");
	}

	private static void update(String sql, Object... pars) {
		DatabaseEngine.getInstance().createTemplate("dcs_db").doTransaction(d -> d.execute(sql, Arrays.asList(pars)));
	}

	@Test
	public void initServletConfiguredLog4jAndTheCache() {
		assertTrue(Logger.getRootLogger().getAllAppenders().hasMoreElements());
		assertNotNull(cache());
	}

	@Test
	public void contentIsReadAndCached() {
		Map<?, ?> content = DcsApplication.getContentBeanById("1");
		assertEquals("Hello", content.get("title"));
		// Content is cached under "dcscontent" followed by the id.
		assertEquals(content, cache().get("dcscontent1"));
		assertNull(DcsApplication.getContentBeanById(null));
		assertNull(DcsApplication.getContentBeanById(""));
		assertEquals("news", DcsApplication.getContentBeanById("1", "type"));
		assertEquals("Ann", DcsApplication.getContentBeanById("1", "author"));
		// A missing or empty id gives null, while a field absent from the content gives an empty
		// string.
		assertEquals("", DcsApplication.getContentBeanById("1", "none"));
	}

	@Test
	public void categoryListsItsContents() {
		assertArrayEquals(new String[] { "1", "3" }, DcsApplication.getContentByCategoryId("10"));
		// Category lists are cached under "dcscollection" followed by the category id.
		assertArrayEquals(new String[] { "1", "3" }, (String[]) cache().get("dcscollection10"));
	}

	/** The plain search is cached first: each overload's other arguments are part of its key. */
	@Test
	public void searchOverloads() {
		assertEquals("[4]", Arrays.toString(DcsApplication.researchContent(new String[][] { { "type", "news", "=" } })));
		// The plain search key is the criteria joined by commas, here "type,news,=".
		assertArrayEquals(new String[] { "4" }, (String[]) cache().get("type,news,="));
		// A search with no matches returns null.
		assertNull(DcsApplication.researchContent(new String[][] { { "type", "video", "=" } }));
		assertEquals("[4, 3, 2, 1]", Arrays.toString(DcsApplication.researchContent(NEWS)));
		assertEquals("[3, 2]", Arrays.toString(DcsApplication.researchContent(NEWS, "2024-02-01", "2024-03-31")));
		assertEquals("[1, 2, 3, 4]", Arrays.toString(DcsApplication.researchContent(NEWS, "asc", "", "")));
		assertEquals("[4, 3]", Arrays.toString(DcsApplication.researchContent(NEWS, null, null, null, "2")));
		assertEquals("[1, 3]", Arrays.toString(DcsApplication.researchContent(NEWS, "ContentID", "asc", null, null, "2")));
		// An order field containing ';' or a direction other than asc gives a null result instead
		// of a query.
		assertEquals("null", Arrays.toString(DcsApplication.researchContent(NEWS, "ContentID;", "asc", null, null, "2")));
		assertEquals("null", Arrays.toString(DcsApplication.researchContent(NEWS, "ContentID", "up", null, null, "2")));
		// The last two arguments page the results: "0","2" gives the first two ids and "1","2" the
		// next two.
		assertEquals("[1, 2]", Arrays.toString(DcsApplication.researchContent(NEWS, "", "asc", "", "", "0", "2")));
		assertEquals("[2, 3]", Arrays.toString(DcsApplication.researchContent(NEWS, "", "asc", "2024-02-01", "2024-03-31", "0", "2")));
		assertEquals("[3, 4]", Arrays.toString(DcsApplication.researchContent(NEWS, "", "asc", "", "", "1", "2")));
		assertEquals("[3, 4]", Arrays.toString(DcsApplication.researchContent(NEWS, "LastModifiedDate", "", "", "", "1", "2")));
		// Overload keys append each extra argument after '|', empty ones included, to the criteria
		// key: LastModifiedDate, "", "", "", 1, 2 gives "…like|LastModifiedDate||||1|2".
		assertEquals("[3, 4]", Arrays.toString((String[]) cache().get("type,news,like|LastModifiedDate||||1|2")));
	}

	@Test
	public void deleteAllCacheByKeyDropsTheSearch() {
		DcsApplication.researchContent(NEWS);
		assertNotNull(cache().get("type,news,like"));
		DcsApplication.deleteAllCacheByKey(NEWS);
		assertNull(cache().get("type,news,like"));
	}

	@Test
	public void viewListMethodNamesTheEntryPoints() {
		assertTrue(Arrays.asList(DcsApplication.viewListMethod()).containsAll(
				Arrays.asList("getContentBeanById", "getContentByCategoryId", "researchContent", "deleteAllCacheByKey")));
	}

	@Test
	public void multicastReloadsCachedContent() throws Exception {
		assertEquals("Third", DcsApplication.getContentBeanById("3", "title"));
		update("update CONTENT_BEANS set ExportXML = replace(ExportXML, 'Third', 'Fresh') where ContentID = ?", 3);
		// The title is still the old one after the database update, which shows the read is served
		// from the cache.
		assertEquals("Third", DcsApplication.getContentBeanById("3", "title"));
		try (MulticastSocket socket = new MulticastSocket()) {
			// A TTL of 0 keeps the datagram on this host.
			socket.setTimeToLive(0);
			// The listener expects an ACTION line and a PARAMS line; PARAMS carries the content id
			// to refresh.
			byte[] data = "ACTION:invalidate\nPARAMS:3\n".getBytes();
			socket.send(new DatagramPacket(data, data.length, InetAddress.getByName("239.255.41.42"), 41442));
		}
		// The listener runs on its own thread, so this polls up to 50 × 100 ms (5 s) for the
		// refreshed title.
		for (int i = 0; i < 50 && !"Fresh".equals(DcsApplication.getContentBeanById("3", "title")); i++)
			Thread.sleep(100);
		assertEquals("Fresh", DcsApplication.getContentBeanById("3", "title"));

		DcsApplication.getContentBeanById("2");
		update("update CONTENT_BEANS set ExportXML = replace(ExportXML, 'World', 'Earth') where ContentID = ?", 2);
		// setContentBeanById reloads one item from the database into the cache directly, without
		// the multicast path.
		new DcsLogicImpl(DatabaseEngine.getInstance().createTemplate("dcs_db")).setContentBeanById("2");
		assertEquals("Earth", DcsApplication.getContentBeanById("2", "title"));

		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		DcsMulticastListen.main(new String[0]);
		// System.out is restored before the assertion, so a failure's output goes to the real
		// console.
		System.setOut(out);
		assertEquals("[41442]", printed.toString().trim());
	}
}
