/*
 * Describes the queues to declare, each with exchange, routing key, exchange type, flags,
 * arguments and listener callback. builder() makes a single queue through build(), while
 * listBuilder() collects queues through add() and then buildList(). The builder is never reset, so
 * each added queue copies the builder's current values, including any set for earlier queues.
 * Queues compare by name alone, and RabbitProp compares its arrays element by element.
 */
package com.galrirel.queue.rabbit.bean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RabbitProp {

	private RabbitQueue[] queues;
	
	RabbitProp() {
		super();
	}
	
	/**
	 * Package-private, so code outside this package gets instances only through the builders.
	 */
	RabbitProp(RabbitQueue... queues) {
		super();
		this.queues = queues;
	}

	public RabbitQueue[] getQueues() {
		return queues;
	}
	
	@Override
	public String toString() {
		return "RabbitProp [queues=" + Arrays.toString(queues) + "]";
	}
	
	
	public static class RabbitQueue{
		
		String queueName;
		String exchageName;
		String routingKey;
		ExchangeType exchangeType;
		boolean durable;
		boolean exclusive;
		boolean autoDelete;
		Map<String, Object> arguments;
		ListenerCallback callback;

		RabbitQueue(){
			super();
		}
		
		/**
		 * Copies the builder's values; the arguments map is the builder's own object, not a copy.
		 */
		RabbitQueue(RabbitQueueBuilder builder){
			super();
			this.queueName = builder.queueName;
			this.exchageName = builder.exchageName;
			this.exchangeType = builder.exchangeType;
			this.routingKey = builder.routingKey;
			this.durable = builder.durable;
			this.exclusive = builder.exclusive;
			this.autoDelete = builder.autoDelete;
			this.arguments = builder.arguments;
			this.callback = builder.callback;
		}
		
		public String getQueueName() {
			return queueName;
		}

		public void setQueueName(String queueName) {
			this.queueName = queueName;
		}

		public String getExchageName() {
			return exchageName;
		}


		public void setExchageName(String exchageName) {
			this.exchageName = exchageName;
		}


		public ExchangeType getExchangeType() {
			return exchangeType;
		}


		public void setExchangeType(ExchangeType exchangeType) {
			this.exchangeType = exchangeType;
		}


		public String getRoutingKey() {
			return routingKey;
		}


		public void setRoutingKey(String routingKey) {
			this.routingKey = routingKey;
		}


		public boolean isDurable() {
			return durable;
		}


		public void setDurable(boolean durable) {
			this.durable = durable;
		}


		public boolean isExclusive() {
			return exclusive;
		}


		public void setExclusive(boolean exclusive) {
			this.exclusive = exclusive;
		}


		public boolean isAutoDelete() {
			return autoDelete;
		}


		public void setAutoDelete(boolean autoDelete) {
			this.autoDelete = autoDelete;
		}


		public Map<String, Object> getArguments() {
			return arguments;
		}


		public void setArguments(Map<String, Object> arguments) {
			this.arguments = arguments;
		}


		public ListenerCallback getCallback() {
			return callback;
		}


		public void setCallback(ListenerCallback callback) {
			this.callback = callback;
		}

		/**
		 * Uses only queueName, matching equals, so two queues with the same name but different
		 * exchanges are equal.
		 */
		@Override
		public int hashCode() {
			return (queueName == null ? 0 : queueName.hashCode());
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			RabbitQueue other = (RabbitQueue) obj;
			if (queueName == null) {
				if (other.queueName != null)
					return false;
			} else if (!queueName.equals(other.queueName))
				return false;
			return true;
		}

		
		@Override
		public String toString() {
			return "RabbitQueue [queueName=" + queueName + ", exchageName=" + exchageName + ", routingKey="
					+ routingKey + ", exchangeType=" + exchangeType + ", durable=" + durable + ", exclusive="
					+ exclusive + ", autoDelete=" + autoDelete + ", arguments=" + arguments + ", callback=" + callback
					+ "]";
		}


	}
	
	
	/**
	 * The builder it returns holds no queue list, so add() and buildList() work only on one from
	 * listBuilder().
	 */
	public static RabbitQueueBuilder builder() {
		return new RabbitQueueBuilder();
	}
	
	public static RabbitQueueBuilder listBuilder() {
		return new RabbitQueueBuilder(new ArrayList<>());
	}


	public static class RabbitQueueBuilder{
		
		private String queueName;
		private String exchageName;
		private String routingKey;
		private ExchangeType exchangeType;
		private boolean durable;
		private boolean exclusive;
		private boolean autoDelete;
		private boolean isLazy = false;
		private Map<String, Object> arguments;
		private ListenerCallback callback;
		private List<RabbitQueue> queues;
	
		RabbitQueueBuilder() {
			super();
		}
		
		RabbitQueueBuilder(List<RabbitQueue> queues) {
			super();
			this.queues = queues;
		}
		
		public RabbitQueueBuilder withQueueName(String queueName) {
			this.queueName = queueName;
			return this;
		}

		public RabbitQueueBuilder withExchangeName(String exchageName) {
			this.exchageName = exchageName;
			return this;
		}

		public RabbitQueueBuilder withExchangeType(ExchangeType exchangeType) {
			this.exchangeType = exchangeType;
			return this;
		}

		public RabbitQueueBuilder withRoutingKey(String routingKey) {
			this.routingKey = routingKey;
			return this;
		}

		public RabbitQueueBuilder withDurable(boolean durable) {
			this.durable = durable;
			return this;
		}

		public RabbitQueueBuilder withExclusive(boolean exclusive) {
			this.exclusive = exclusive;
			return this;
		}

		public RabbitQueueBuilder withAutoDelete(boolean autoDelete) {
			this.autoDelete = autoDelete;
			return this;
		}

		/**
		 * True replaces arguments with a new map holding x-queue-mode=lazy; false leaves arguments
		 * as they were, null unless lazy was set earlier.
		 */
		public RabbitQueueBuilder withLazy(boolean isLazy) {
			this.isLazy = isLazy;
			if(this.isLazy){
				this.arguments = new HashMap<>();
				this.arguments.put("x-queue-mode", "lazy");
			}
			return this;
		}

		public RabbitQueueBuilder withCallback(ListenerCallback callback) {
			this.callback = callback;
			return this;
		}
		
		/**
		 * Example: withQueueName("a").withDurable(true).add().withQueueName("b").add() makes queue
		 * b durable too, since fields carry over.
		 */
		public RabbitQueueBuilder add() {
			this.queues.add(new RabbitQueue(this));
			return this;
		}
		
	
		/**
		 * Builds from the current fields only and ignores any queues added.
		 */
		public RabbitProp build() {
			return new RabbitProp(new RabbitQueue(this));
		}

		/**
		 * Copies the collected queues in insertion order; an empty list gives an empty array.
		 */
		public RabbitProp buildList() {
			return new RabbitProp(this.queues.toArray(new RabbitQueue[this.queues.size()]));
		}
		 
		
	}
	

	@Override
	public int hashCode() {
		return Arrays.hashCode(queues);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		RabbitProp other = (RabbitProp) obj;
		// Order matters: the same queues in a different order make the two objects unequal.
		if (!Arrays.equals(queues, other.queues))
			return false;
		return true;
	}


	/**
	 * The four AMQP exchange types RabbitMQ offers.
	 */
	public enum ExchangeType{
		DIRECT,TOPIC,FANOUT,HEADERS;
	}
	
}
