/*
 * Logs each message that arrives on the queue named by example.queue.local. The example test
 * searches the captured output for exactly this log text.
 */
package com.galrirel.example;

import com.galrirel.queue.rabbit.annotation.RabbitListener;

import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class ExampleListener {

	private final Logger LOGGER = LoggerFactory.getLogger(ExampleListener.class);

	@RabbitListener(queueName = "${example.queue.local}")
	public void receive(HashMap<String, Object> message) {
		LOGGER.info("Received from the local queue ::: " + message);
	}
}
