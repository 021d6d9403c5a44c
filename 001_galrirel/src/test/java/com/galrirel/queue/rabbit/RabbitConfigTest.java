package com.galrirel.queue.rabbit;

import static org.junit.Assert.assertEquals;

import com.galrirel.queue.rabbit.bean.RabbitProp;
import com.galrirel.queue.rabbit.service.RabbitMessageSenderService;

import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.amqp.core.AmqpAdmin;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.amqp.rabbit.support.CorrelationData;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.test.context.junit4.SpringRunner;

/**
 * The queue library on the real broker, without the default listener: one queue for each
 * exchange type.
 */
@RunWith(SpringRunner.class)
@SpringBootTest(classes = RabbitConfigTest.Config.class, webEnvironment = SpringBootTest.WebEnvironment.NONE,
		properties = "spring.rabbitmq.host=127.0.0.1")
public class RabbitConfigTest {

	@SpringBootConfiguration
	@EnableAutoConfiguration
	@ComponentScan("com.galrirel.queue.rabbit")
	static class Config {
		@Bean
		RabbitProp rabbitProp() {
			// Each enum constant gives its own names; DIRECT, for example, yields queue
			// test.DIRECT on exchange test.exchange.DIRECT with routing key test.key.DIRECT. Each
			// add() closes one queue entry before the next is started.
			var builder = RabbitProp.listBuilder();
			for (RabbitProp.ExchangeType type : RabbitProp.ExchangeType.values())
				builder.withQueueName("test." + type).withExchangeName("test.exchange." + type).withExchangeType(type)
						.withRoutingKey("test.key." + type).add();
			return builder.buildList();
		}
	}

	@Autowired
	RabbitProp prop;

	@Autowired
	RabbitTemplate template;

	@Autowired
	AmqpAdmin admin;

	@Autowired
	RabbitMessageSenderService sender;

	@Before
	public void purge() {
		// With noWait false, the purge waits for the broker's reply, so the queue is empty before
		// the test body runs.
		for (RabbitProp.RabbitQueue queue : prop.getQueues())
			admin.purgeQueue(queue.getQueueName(), false);
	}

	private static HashMap<String, String> message(String text) {
		HashMap<String, String> message = new HashMap<>();
		message.put("text", text);
		return message;
	}

	private void assertReceived(String queue, String text) {
		// receiveAndConvert returns null if nothing arrives within 5000 ms, which fails the map
		// comparison instead of hanging.
		assertEquals(message(text), template.receiveAndConvert(queue, 5000));
	}

	@Test
	public void eachQueueIsDeclaredWithItsExchangeTypeAndBoundByRoutingKey() {
		for (RabbitProp.RabbitQueue queue : prop.getQueues()) {
			// redeclaring an exchange with another type fails on the broker
			template.execute(channel -> channel.exchangeDeclare(queue.getExchageName(),
					queue.getExchangeType().name().toLowerCase(), false));
			// The message text is the queue's own name, so a message that lands in the wrong queue
			// shows up as a mismatch.
			sender.send(queue.getExchageName(), queue.getRoutingKey(), message(queue.getQueueName()));
			assertReceived(queue.getQueueName(), queue.getQueueName());
		}
	}

	@Test
	public void sendOverloadsPickTheExchangeAndRoutingKey() {
		// The asserts below expect the overloads without an exchange or key to reach test.DIRECT,
		// the key-only overloads to reach test.TOPIC, and the named fanout and headers exchanges
		// to deliver despite the key "any".
		sender.send(message("first"));
		sender.send(new CorrelationData("1"), message("first again"));
		sender.send("test.key.TOPIC", message("by key"));
		sender.send("test.key.TOPIC", new CorrelationData("2"), message("by key again"));
		sender.send("test.exchange.FANOUT", "any", message("named"));
		sender.send("test.exchange.HEADERS", "any", new CorrelationData("3"), message("named again"));
		// Messages on one queue come back in send order, so "first" must be read before "first
		// again".
		assertReceived("test.DIRECT", "first");
		assertReceived("test.DIRECT", "first again");
		assertReceived("test.TOPIC", "by key");
		assertReceived("test.TOPIC", "by key again");
		assertReceived("test.FANOUT", "named");
		assertReceived("test.HEADERS", "named again");
	}
}
