package com.galrirel.example;

import com.galrirel.queue.rabbit.bean.ListenerCallback;
import com.galrirel.queue.rabbit.bean.RabbitProp;
import com.galrirel.queue.rabbit.service.RabbitMessageSenderService;

import java.util.HashMap;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.ApplicationRunner;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.context.annotation.Bean;

/**
 * Example: the common module used as a sibling service uses it, with its settings in
 * example.properties. Two queues on one exchange: the local one is delivered to ExampleListener,
 * the forward one is posted to example.forward-url.
 */
@SpringBootApplication(scanBasePackages = "com.galrirel")
public class QueueExampleApplication {

	public static void main(String[] args) {
		new SpringApplicationBuilder(QueueExampleApplication.class).properties("spring.config.name=application,example")
				.run(args);
	}

	@Bean
	public RabbitProp rabbitProp(@Value("${example.queue.local}") String local,
			@Value("${example.queue.forward}") String forward, @Value("${example.forward-url}") String url) {
		return RabbitProp.listBuilder().withExchangeName("example.exchange")
				.withExchangeType(RabbitProp.ExchangeType.DIRECT).withDurable(true)
				.withQueueName(local).withRoutingKey(local).withCallback(new ListenerCallback(HashMap.class, 2)).add()
				.withQueueName(forward).withRoutingKey(forward).withCallback(new ListenerCallback(url, HashMap.class, 2)).add()
				.buildList();
	}

	/**
	 * Sends one message to each queue at start.
	 */
	@Bean
	public ApplicationRunner sendAtStart(RabbitMessageSenderService senderService, RabbitProp rabbitProp) {
		return args -> {
			for (RabbitProp.RabbitQueue queue : rabbitProp.getQueues()) {
				HashMap<String, String> message = new HashMap<>();
				message.put("text", "hello " + queue.getQueueName());
				senderService.send(queue.getRoutingKey(), message);
			}
		};
	}
}
