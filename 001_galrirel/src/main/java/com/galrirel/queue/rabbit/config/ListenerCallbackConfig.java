/*
 * Builds one message-listener container that consumes every configured queue, and only when
 * queue.rabbit.enable-default-listener is "true". Queue names come from RabbitProp. Each delivery
 * goes to a single RabbitMQMessageListener, which is given the web client, bean context, JSON
 * mapper, sender service and environment it needs to route messages to an HTTP path or an
 * annotated method.
 */
package com.galrirel.queue.rabbit.config;

import com.galrirel.queue.rabbit.bean.RabbitProp;
import com.galrirel.queue.rabbit.service.RabbitMQMessageListener;
import com.galrirel.queue.rabbit.service.RabbitMessageSenderService;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.amqp.rabbit.connection.ConnectionFactory;
import org.springframework.amqp.rabbit.listener.MessageListenerContainer;
import org.springframework.amqp.rabbit.listener.SimpleMessageListenerContainer;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.env.Environment;
import org.springframework.web.client.RestTemplate;

@Configuration
@ConditionalOnProperty(value = "queue.rabbit.enable-default-listener", havingValue = "true")
public class ListenerCallbackConfig {

	private final Logger LOGGER = LoggerFactory.getLogger(ListenerCallbackConfig.class);

	@Autowired
	private RabbitProp rabbitProp;
	
	@Autowired
	private Environment env;

	@Autowired
	@Bean
	public MessageListenerContainer messageListenerContainer(ConnectionFactory connectionFactory,
			RestTemplate restClient, ApplicationContext context, ObjectMapper mapper,RabbitMessageSenderService senderService) {
		LOGGER.info("Condition on properties ::: queue.rabbit.enable-default-listener=true");
		SimpleMessageListenerContainer simpleMessageListenerContainer = new SimpleMessageListenerContainer();
		simpleMessageListenerContainer.setConnectionFactory(connectionFactory);
		// All configured queues share this one container and listener, so the listener tells them
		// apart by each message's consumer queue, which is one of these names.
		simpleMessageListenerContainer.addQueueNames(Stream.of(rabbitProp.getQueues()).map(Q -> Q.getQueueName())
				.toArray(size -> new String[size]));
		// The listener scans the application context in its constructor, so a failure there
		// surfaces while this bean is being created.
		simpleMessageListenerContainer.setMessageListener(new RabbitMQMessageListener(rabbitProp, restClient, context,mapper,senderService,env));
		LOGGER.info("Prepared Listener..........");
		return simpleMessageListenerContainer;
	}
}
