/*
 * Declares a queue, an exchange and a binding on the broker at startup for each RabbitProp queue,
 * and sets up message conversion for both sending and receiving. Outgoing messages go through a
 * RabbitTemplate with a lenient Jackson JSON converter. Incoming payloads for endpoints registered
 * through configureRabbitListeners are converted by a Jackson-based handler method factory.
 * setQueues runs after injection and uses the autowired AmqpAdmin directly.
 */
package com.galrirel.queue.rabbit.config;

import com.galrirel.queue.rabbit.bean.RabbitProp;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.util.stream.Stream;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.amqp.core.AmqpAdmin;
import org.springframework.amqp.core.Binding;
import org.springframework.amqp.core.BindingBuilder;
import org.springframework.amqp.core.Exchange;
import org.springframework.amqp.core.ExchangeBuilder;
import org.springframework.amqp.core.Message;
import org.springframework.amqp.core.Queue;
import org.springframework.amqp.rabbit.annotation.RabbitListenerConfigurer;
import org.springframework.amqp.rabbit.connection.ConnectionFactory;
import org.springframework.amqp.rabbit.core.RabbitAdmin;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.amqp.rabbit.listener.RabbitListenerEndpointRegistrar;
import org.springframework.amqp.rabbit.support.CorrelationData;
import org.springframework.amqp.support.converter.Jackson2JsonMessageConverter;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.messaging.converter.MappingJackson2MessageConverter;
import org.springframework.messaging.handler.annotation.support.DefaultMessageHandlerMethodFactory;

@Configuration
public class RabbitConfig implements RabbitListenerConfigurer {

	private final Logger LOGGER = LoggerFactory.getLogger(RabbitConfig.class);

	@Autowired
	private RabbitProp rabbitProp;

	@Autowired
	private ConnectionFactory connectionFactory;

	@Autowired
	AmqpAdmin admin;

	@Bean
	public AmqpAdmin rabbitAdmin() {
		RabbitAdmin rabbitAdmin = new RabbitAdmin(connectionFactory);
		// With auto-startup off, this admin does not declare Queue, Exchange or Binding beans
		// itself when a connection opens, so declarations happen only through the explicit calls
		// in setQueues.
		rabbitAdmin.setAutoStartup(false);
		return rabbitAdmin;
	}

	@PostConstruct
	public void setQueues() {
					
		Stream.of(rabbitProp.getQueues()).forEach(Q -> {
		
			// The durable flag of each entry is applied to both the queue and its exchange, and
			// the configured arguments become the queue's declared arguments.
			Queue queue = new Queue(Q.getQueueName(), Q.isDurable(), Q.isExclusive(), Q.isAutoDelete(),
					Q.getArguments());

			// declaring exchange

			Exchange exchange = null;
			// A type with no case of its own falls back to a direct exchange, the same as DIRECT.
			switch (Q.getExchangeType()) {
			case DIRECT:
				exchange = ExchangeBuilder.directExchange(Q.getExchageName()).durable(Q.isDurable()).build();
				break;
			case TOPIC:
				exchange = ExchangeBuilder.topicExchange(Q.getExchageName()).durable(Q.isDurable()).build();
				break;
			case FANOUT:
				exchange = ExchangeBuilder.fanoutExchange(Q.getExchageName()).durable(Q.isDurable()).build();
				break;
			case HEADERS:
				exchange = ExchangeBuilder.headersExchange(Q.getExchageName()).durable(Q.isDurable()).build();
				break;
			default:
				exchange = ExchangeBuilder.directExchange(Q.getExchageName()).durable(Q.isDurable()).build();
				break;
			}

			// The routing key joins the queue to its exchange. A fanout exchange ignores the key,
			// and noargs adds no binding arguments.
			Binding binding = BindingBuilder.bind(queue).to(exchange).with(Q.getRoutingKey()).noargs();
			
			// The queue and the exchange are declared before the binding that refers to both,
			// because the broker rejects a binding whose queue or exchange does not exist.
			admin.declareQueue(queue);
			admin.declareExchange(exchange);
			admin.declareBinding(binding);

		});

		LOGGER.info("Queues are prepared...............");
	}

	@Bean
	public RabbitTemplate rabbitTemplate(final ConnectionFactory connectionFactory) {
		final RabbitTemplate rabbitTemplate = new RabbitTemplate(connectionFactory);
		// Payloads given to convertAndSend become JSON message bodies through this converter.
		rabbitTemplate.setMessageConverter(producerMessageConverter());
		rabbitTemplate.setConfirmCallback(new RabbitTemplate.ConfirmCallback() {
			@Override
			public void confirm(CorrelationData correlationData, boolean ack, String cause) {

			}
		});
		rabbitTemplate.setReturnCallback(new RabbitTemplate.ReturnCallback() {

			@Override
			public void returnedMessage(Message message, int replyCode, String replyText, String exchange,
					String routingKey) {

			}
		});
		return rabbitTemplate;
	}

	@Bean
	public Jackson2JsonMessageConverter producerMessageConverter() {
		// The mapper is built here rather than shared, so these settings apply only to outgoing
		// AMQP payloads; for example, a bean with no properties is written as {} instead of
		// raising an error.
		return new Jackson2JsonMessageConverter(new ObjectMapper()
				.configure(SerializationFeature.FAIL_ON_SELF_REFERENCES, false)
				.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false));
	}

	@Bean
	public MappingJackson2MessageConverter consumerMessageConverter() {
		return new MappingJackson2MessageConverter();
	}

	@Bean
	public DefaultMessageHandlerMethodFactory messageHandlerFactory() {
		DefaultMessageHandlerMethodFactory factory = new DefaultMessageHandlerMethodFactory();
		// Listener methods that use this factory get the message body converted by Jackson into
		// their parameter type.
		factory.setMessageConverter(consumerMessageConverter());
		return factory;
	}

	@Override
	public void configureRabbitListeners(RabbitListenerEndpointRegistrar registrar) {
		// Only endpoints created through the registrar use this factory. The
		// RabbitMQMessageListener container reads JSON itself with an ObjectMapper.
		registrar.setMessageHandlerMethodFactory(messageHandlerFactory());

	}
}
