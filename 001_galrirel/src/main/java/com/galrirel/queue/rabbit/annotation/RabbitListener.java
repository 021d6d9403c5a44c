/*
 * Runtime-retained method annotation carrying a queue name, so it can be read by reflection.
 */
package com.galrirel.queue.rabbit.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface RabbitListener {
	/**
	 * Has no default, so every use must name the queue.
	 */
	String queueName();
}
