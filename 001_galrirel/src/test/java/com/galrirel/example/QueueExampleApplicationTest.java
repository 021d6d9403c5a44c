/*
 * Runs the example application against a live RabbitMQ broker, with a local HTTP server as the
 * forward target. It checks delivery to annotated methods, forwarding with the method, the content
 * type and the FROM-LISTENER header, parallel handling, and republishing of failed messages under
 * a retry header, plus the example file endpoints. The static block runs at class load, before
 * Spring builds the context, so example.forward-url already points at the server. Listeners built
 * by the test reuse the application's beans over queues named test.*.
 */
package com.galrirel.example;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galrirel.queue.rabbit.annotation.RabbitListener;
import com.galrirel.queue.rabbit.bean.ListenerCallback;
import com.galrirel.queue.rabbit.bean.RabbitProp;
import com.galrirel.queue.rabbit.service.RabbitMQMessageListener;
import com.galrirel.queue.rabbit.service.RabbitMessageSenderService;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.amqp.core.AmqpAdmin;
import org.springframework.amqp.core.Binding;
import org.springframework.amqp.core.Message;
import org.springframework.amqp.core.MessageProperties;
import org.springframework.amqp.core.Queue;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.beans.factory.NoUniqueBeanDefinitionException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.TestConfiguration;
import org.springframework.boot.test.rule.OutputCapture;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.core.env.Environment;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.test.context.junit4.SpringRunner;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.web.client.RestTemplate;

/**
 * The example on the real broker; a JDK HttpServer stands for the callback target and answers
 * 500 to a body holding "fail", 201 to one holding "created".
 */
@RunWith(SpringRunner.class)
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT,
		properties = { "spring.config.name=application,example", "file.base-dir=target/test-files" })
public class QueueExampleApplicationTest {

	// Captures standard output for the whole class, so the line ExampleListener logs at startup
	// can be searched.
	@ClassRule
	public static OutputCapture output = new OutputCapture();

	// Each request the server receives, recorded as method, content type, FROM-LISTENER header and
	// body joined by spaces. It is a copy-on-write list because the server thread appends while
	// the test thread reads.
	private static final List<String> requests = new CopyOnWriteArrayList<>();

	private static final String URL;

	static {
		try {
			// Port 0 lets the system pick a free port, which URL then reads back.
			HttpServer target = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			target.createContext("/", exchange -> {
				String body = new String(exchange.getRequestBody().readAllBytes());
				requests.add(exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Content-Type") + " "
						+ exchange.getRequestHeaders().getFirst("FROM-LISTENER") + " " + body);
				// A length of -1 sends the status with no response body.
				exchange.sendResponseHeaders(body.contains("fail") ? 500 : body.contains("created") ? 201 : 200, -1);
				exchange.close();
			});
			target.start();
			URL = "http://127.0.0.1:" + target.getAddress().getPort() + "/forward";
			// Set as a system property so that ${example.forward-url} in
			// QueueExampleApplication.rabbitProp resolves to this server.
			System.setProperty("example.forward-url", URL);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	@TestConfiguration
	static class Config {
		/**
		 * Registers FailingHandler, so listeners built by the test can resolve their test.* queues
		 * to its methods.
		 */
		@Bean
		FailingHandler failingHandler() {
			return new FailingHandler();
		}
	}

	// Two parties: each parallel handler waits for the other, and after 5 seconds without the
	// partner, await throws instead of passing.
	private static final CyclicBarrier BARRIER = new CyclicBarrier(2);

	private static final List<String> passed = new CopyOnWriteArrayList<>();

	public static class FailingHandler {
		/**
		 * An unchecked exception here makes the listener republish the message, which the tap
		 * later collects.
		 */
		@RabbitListener(queueName = "test.failing")
		public void receive(String message) {
			throw new IllegalStateException(message);
		}

		/**
		 * A checked exception must lead to the same republish as an unchecked one.
		 */
		@RabbitListener(queueName = "test.checked")
		public void checked(String message) throws Exception {
			throw new Exception(message);
		}

		/** Passes only while another message is handled at the same time. */
		@RabbitListener(queueName = "test.parallel")
		public void parallel(String message) throws Exception {
			BARRIER.await(5, TimeUnit.SECONDS);
			passed.add(message);
		}
	}

	@Autowired
	TestRestTemplate rest;

	@Autowired
	RabbitTemplate template;

	@Autowired
	AmqpAdmin admin;

	@Autowired
	RabbitMessageSenderService sender;

	@Autowired
	ApplicationContext context;

	@Autowired
	RestTemplate restTemplate;

	@Autowired
	ObjectMapper mapper;

	@Autowired
	Environment env;

	// Polls up to 100 times, 100 ms apart, so about ten seconds, then asserts once more so that a
	// timeout fails.
	private static void await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++)
			Thread.sleep(100);
		assertTrue(condition.getAsBoolean());
	}

	// Counts exact matches, so a resend shows up as a count above one.
	private static long count(String request) {
		return requests.stream().filter(r -> r.equals(request)).count();
	}

	// Fakes a delivered message. The consumer queue selects the callback, the received exchange
	// and routing key decide where a republish goes, and retries presets the retry header.
	private static Message message(String queue, String routingKey, String body, Integer retries) {
		MessageProperties properties = new MessageProperties();
		properties.setContentType("application/json");
		properties.setConsumerQueue(queue);
		properties.setReceivedExchange("example.exchange");
		properties.setReceivedRoutingKey(routingKey);
		if (retries != null)
			properties.setHeader(RabbitMessageSenderService.RETRY_COUNT, retries);
		return new Message(body.getBytes(), properties);
	}

	/** A listener like the default one, over queues of this test. */
	private RabbitMQMessageListener listener(ApplicationContext context) {
		// The last number of each callback acts as the retry limit, as the republish test shows:
		// test.failing at 1 republishes once. The leading 2 of test.parallel lets its two messages
		// run at the same time.
		RabbitProp prop = RabbitProp.listBuilder()
				.withQueueName("test.failing").withCallback(new ListenerCallback(String.class, 1)).add()
				.withQueueName("test.checked").withCallback(new ListenerCallback(String.class, 1)).add()
				.withQueueName("test.parallel").withCallback(new ListenerCallback(2, String.class, 0)).add()
				.withQueueName("test.put").withCallback(new ListenerCallback(ListenerCallback.MethodType.PUT, URL, String.class, 1)).add()
				.buildList();
		// Built directly, so each call resolves handlers in the given context. The constructor
		// fails when that context holds two FailingHandler beans.
		return new RabbitMQMessageListener(prop, restTemplate, context, mapper, sender, env);
	}

	@Test
	public void theStartMessageReachesTheAnnotatedMethod() throws Exception {
		// The message sent at startup by sendAtStart must reach ExampleListener.receive.
		await(() -> output.toString().contains("Received from the local queue ::: {text=hello example.local}"));
	}

	@Test
	public void messagesAreForwardedWithTheirContentTypeAndTheListenerHeader() throws Exception {
		// The startup message for the forward queue arrives as a POST with the JSON content type
		// and FROM-LISTENER true.
		await(() -> count("POST application/json true {\"text\":\"hello example.forward\"}") == 1);
		// The test.put callback forwards with PUT to the same server.
		listener(context).onMessage(message("test.put", "test.put", "{\"text\":\"put\"}", null));
		await(() -> count("PUT application/json true {\"text\":\"put\"}") == 1);
		// a 201 answer is a delivery too, not resent
		HashMap<String, String> created = new HashMap<>();
		created.put("text", "created");
		sender.send("example.forward", created);
		await(() -> count("POST application/json true {\"text\":\"created\"}") == 1);
		// Waits long enough for any resend, then confirms the created body was sent only once.
		Thread.sleep(1000);
		assertEquals(1, count("POST application/json true {\"text\":\"created\"}"));
	}

	@Test
	public void handlersRunInParallelAndATargetOfTwoBeansStopsTheListener() throws Exception {
		RabbitMQMessageListener listener = listener(context);
		// Both calls return on this thread while the handlers wait at the barrier, so onMessage
		// must hand the work to other threads. Run inline, the first call would wait alone and
		// time out.
		listener.onMessage(message("test.parallel", "test.parallel", "\"one\"", null));
		listener.onMessage(message("test.parallel", "test.parallel", "\"two\"", null));
		await(() -> passed.size() == 2);

		GenericApplicationContext twice = new GenericApplicationContext();
		twice.registerBean("first", FailingHandler.class);
		twice.registerBean("second", FailingHandler.class);
		twice.refresh();
		try {
			listener(twice);
			throw new AssertionError("created");
		} catch (IllegalStateException e) {
			// The NoUniqueBeanDefinitionException for the two FailingHandler beans arrives wrapped
			// in an IllegalStateException.
			assertTrue(e.getCause() instanceof NoUniqueBeanDefinitionException);
		}
	}

	@Test
	public void failedDeliveriesAreRepublishedAtMostRetryCountTimes() throws Exception {
		HashMap<String, String> fail = new HashMap<>();
		fail.put("text", "fail");
		sender.send("example.forward", fail);
		// The forward callback's limit of 2 gives the first attempt plus two republishes: 3
		// requests.
		await(() -> count("POST application/json true {\"text\":\"fail\"}") == 3);

		// A non-durable tap queue, bound under example.local and test.tap, receives copies of
		// everything sent or republished with those keys. It is purged first so leftovers from
		// earlier runs do not count.
		admin.declareQueue(new Queue("test.tap", false));
		admin.purgeQueue("test.tap", false);
		for (String key : new String[] { "example.local", "test.tap" })
			admin.declareBinding(new Binding("test.tap", Binding.DestinationType.QUEUE, "example.exchange", key, null));
		// The tap gets this body as sent, with a null retry header. The local listener cannot read
		// it and republishes it with retry 1 and then 2, and each republish also reaches the tap.
		template.send("example.exchange", "example.local", message(null, null, "not json", null));
		// With no header, the failure republishes with retry 1. The next call already carries 1,
		// reaches test.failing's limit of 1, and is dropped, so only one boom copy appears.
		listener(context).onMessage(message("test.failing", "test.tap", "\"boom\"", null));
		listener(context).onMessage(message("test.failing", "test.tap", "\"boom\"", 1));
		listener(context).onMessage(message("test.checked", "test.tap", "\"checked\"", null));
		List<Object> retries = new ArrayList<>();
		// The first receive waits up to 5 seconds and later ones up to 2, stopping once the tap
		// stays empty.
		for (Message copy = template.receive("test.tap", 5000); copy != null; copy = template.receive("test.tap", 2000))
			retries.add(new String(copy.getBody()) + " " + copy.getMessageProperties().getHeaders().get(RabbitMessageSenderService.RETRY_COUNT));
		admin.deleteQueue("test.tap");
		// Sorted because the copies come from different threads in no fixed order.
		retries.sort(null);
		assertEquals("[\"boom\" 1, \"checked\" 1, not json 1, not json 2, not json null]", retries.toString());
		// Still 3, so no further resend of the failing forward happened while the rest of the test
		// ran.
		assertEquals(3, count("POST application/json true {\"text\":\"fail\"}"));
	}

	@Test
	public void uploadedFilesAreServedOnTheirLink() {
		LinkedMultiValueMap<String, Object> form = new LinkedMultiValueMap<>();
		form.add("file", new ByteArrayResource("bytes".getBytes()) {
			@Override
			public String getFilename() {
				return "photo.png";
			}
		});
		// /image is ExampleFileController.upload. The stored name carries a prefix before
		// photo.png, so only its ending is checked.
		Map<?, ?> stored = rest.postForObject("/image", form, Map.class);
		assertTrue(stored.toString(), ((String) stored.get("fileName")).endsWith("photo.png"));
		assertArrayEquals("bytes".getBytes(), rest.getForObject((String) stored.get("fileDownloadUri"), byte[].class));
		String docs = rest.getForObject("/v2/api-docs", String.class);
		// Both example endpoints appear in the docs, with the path variable shown as {IMAGE-KEY}.
		assertTrue(docs, docs.contains("\"/image\"") && docs.contains("\"/get-file/{IMAGE-KEY}\""));
	}
}
