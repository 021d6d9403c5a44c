/*
 * Dispatches each consumed message to its queue's callback, which is either an HTTP POST or PUT to
 * a configured path or a reflective call on a bean method that carries the project's
 * RabbitListener annotation. The constructor sizes a ForkJoinPool and scans the application
 * context once to build TARGET, which maps each resolved queue name to a bean, a method and a
 * payload type. onMessage finds the callback and submits the work to the pool, so delivery runs
 * off the container thread. After a non-2xx reply, an exception from the HTTP call, or a failed
 * method call, the message goes to reSend with the queue's retry limit.
 */
package com.galrirel.queue.rabbit.service;

import com.galrirel.common.constant.CommonConstant;
import com.galrirel.queue.rabbit.annotation.RabbitListener;
import com.galrirel.queue.rabbit.bean.ListenerCallback;
import com.galrirel.queue.rabbit.bean.RabbitProp;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ForkJoinPool;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.amqp.core.Message;
import org.springframework.amqp.core.MessageListener;
import org.springframework.context.ApplicationContext;
import org.springframework.core.env.Environment;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

public class RabbitMQMessageListener implements MessageListener {

	private final Logger LOGGER = LoggerFactory.getLogger(RabbitMQMessageListener.class);

	private RabbitProp rabbitProp;

	private RestTemplate restClient;

	private ObjectMapper mapper;

	/**
	 * One pool serves all queues, so the concurrency limit is a single total and tasks from a busy
	 * queue can occupy threads another queue would use.
	 */
	private final ForkJoinPool pool;

	/**
	 * Written once in the constructor and only read afterwards by pool threads. A consumer queue
	 * with no entry makes invokeTarget do nothing.
	 */
	private Map<String, Target> TARGET;

	private RabbitMessageSenderService senderService;
	
	private Environment env;

	public RabbitMQMessageListener(RabbitProp rabbitProp, RestTemplate restClient, ApplicationContext context,
			ObjectMapper mapper, RabbitMessageSenderService senderService,Environment env) {

		this.rabbitProp = rabbitProp;
		this.restClient = restClient;
		this.mapper = mapper;
		this.senderService = senderService;
		this.env = env;

		// Creating custom Parallelism for ForkJoinPool
		Integer parallelism = Stream.of(rabbitProp.getQueues()).mapToInt(Q -> Q.getCallback().getConcurencyLevel())
				.sum();
		// Parallelism is the sum of every queue's concurrency level; for example, levels 2 and 3
		// give parallelism 5. A sum of zero or less makes the ForkJoinPool constructor throw
		// IllegalArgumentException.
		this.pool = new ForkJoinPool(parallelism);

		LOGGER.info("Creating paralellisms..............");
		LOGGER.info(rabbitProp.toString());

		try {

//		below code is filtering beans from Spring Application components which contains @RabbitListener
			String[] beans = context.getBeanDefinitionNames();

			// A bean whose getBean call throws is dropped instead of failing the scan. The beans
			// that pass are fetched again in the map step.
			List<Object> listeners = Stream.of(beans).filter(NAME -> {
				boolean flag = true;
				try {
					context.getBean(NAME);
				} catch (Exception e) {
					flag = false;
				}
				return flag;
			}).map(NAME -> context.getBean(NAME)).filter(BEAN -> {
				boolean flag = false;
				// Only methods declared on the bean's own runtime class are checked, so inherited
				// annotated methods are not found.
				for (Method M : BEAN.getClass().getDeclaredMethods()) {
					if (M.getAnnotation(RabbitListener.class) != null) {
						flag = true;
						break;
					}
				}
				return flag;
			}).collect(Collectors.toList());

//			below code is filtering declared methods and checking if it's annotated with @RabbitListener annotation
			Map<String, Class<?>> callBack = Stream.of(rabbitProp.getQueues())
					.collect(Collectors.toMap(Q -> Q.getQueueName(), Q -> Q.getCallback().getMessageType()));

			// The annotation's queueName may be a ${property} placeholder, which getValue
			// resolves. A queue with no configured type is read as a String. Each queue may have
			// only one annotated method; any failure here stops the listener's creation.
			TARGET = listeners.stream()
					.flatMap(BEAN -> Arrays.stream(BEAN.getClass().getDeclaredMethods()))
					.filter(
							M -> M.getAnnotation(RabbitListener.class) != null)
					.map(M -> {
						// The handler is fetched again by its declaring class, so that type must
						// resolve to exactly one bean. The payload type is looked up by the
						// resolved name; for example, an annotation naming "${orders.queue}" with
						// orders.queue=orders uses the type configured for queue orders. Duplicate
						// configured queue names make the toMap above throw.
						return new Target(context.getBean(M.getDeclaringClass()), M,
								callBack.containsKey(getValue(M.getAnnotation(RabbitListener.class).queueName())) ? callBack
										.get(getValue(M.getAnnotation(RabbitListener.class).queueName()))
										: String.class);
					})
					.collect(Collectors.toMap(
							T -> getValue(T.getTargetMethod().getAnnotation(RabbitListener.class).queueName()),
							T -> T));

		} catch (Exception e) {
			throw new IllegalStateException("Problem with Listener...............", e);
		}

	}

	@Override
	public void onMessage(Message message) {
		sendMessage(message);
	}

	void sendMessage(Message message) {

		try {

			ListenerCallback callback = Stream.of(rabbitProp.getQueues())
					.filter(Q -> Q.getQueueName().equals(message.getMessageProperties().getConsumerQueue())).findFirst()
					.get().getCallback();

			// The first configured queue whose name equals the consumer queue supplies the
			// callback, and a non-null path selects the HTTP call over the annotated method. If
			// the lookup fails, for example because no queue matches, the exception is caught here
			// and the message is not dispatched.
			if (callback.getPath() != null)
				pool.submit(() -> call(message, callback));
			else
				pool.submit(() -> invokeTarget(message, callback));

		} catch (Exception e) {

		}

	}

	void call(Message message, ListenerCallback callback) throws RuntimeException {

		try {
			// Runs before every HTTP call and replaces the JVM-wide default socket factory each
			// time. If the context cannot be built, the call still goes ahead.
			setDefaultSSLSocketFactory();
		} catch (KeyManagementException | NoSuchAlgorithmException e) {

		}

		// The body is decoded with the platform default charset and forwarded as it is.
		HttpEntity<String> requestEntity = new HttpEntity<String>(new String(message.getBody()), getHeader(message));

		// Any method type other than POST results in PUT.
		HttpMethod httpMethod = callback.getMethodType().equals(ListenerCallback.MethodType.POST) ? HttpMethod.POST : HttpMethod.PUT;

		try {
			LOGGER.info("Trying message from queue ::: " + message.getMessageProperties().getConsumerQueue()
					+ " to path ::: " + callback.getPath());
			ResponseEntity<Object> res = restClient.exchange(callback.getPath(), httpMethod, requestEntity,
					Object.class);

			// Any 2xx status counts as success; every other status triggers reSend.
			boolean status = res.getStatusCode().is2xxSuccessful();

			if (!status) {
				senderService.reSend(message, callback.getRetryCount());
			}

		} catch (RuntimeException e) {
			// Exceptions from the exchange call, such as connection failures, lead to reSend just
			// as a non-2xx status does.
			senderService.reSend(message, callback.getRetryCount());
		}

	}

	void invokeTarget(Message message, ListenerCallback callback) throws RuntimeException {

		try {
			Object handler = null;
			Method handlerMethod = null;

			String Q = message.getMessageProperties().getConsumerQueue();
			Target target = null;

			if (TARGET.containsKey(Q)) {

				target = TARGET.get(Q);
				handler = target.getTargetObject();
				handlerMethod = target.getTargetMethod();

				// The body is read as JSON into the target's type. When that type is String, the
				// body must itself be a JSON string literal such as "hello" with its quotes. The
				// method must take one compatible parameter, otherwise invoke throws
				// IllegalArgumentException, which is caught below as a RuntimeException.
				handlerMethod.invoke(handler, mapper.readValue(message.getBody(), target.getMessageType()));
				LOGGER.info("Trying message from queue :: " + message.getMessageProperties().getConsumerQueue()
						+ " to target ::: " + target.toString());
			}

		} catch (RuntimeException | IllegalAccessException | InvocationTargetException | IOException e) {
			// A handler's own exception arrives wrapped as InvocationTargetException. It, a
			// RuntimeException here and an IOException, such as a JSON read failure, lead to
			// reSend.
			if (e instanceof RuntimeException) {
				senderService.reSend(message, callback.getRetryCount());
			} else if (e instanceof IOException) {
				senderService.reSend(message, callback.getRetryCount());
			} else if (e instanceof InvocationTargetException) {
				// An IllegalAccessException matches none of these branches, so no resend follows.
				senderService.reSend(message, callback.getRetryCount());
			}
		}

	}

	HttpHeaders getHeader(Message message) {

		HttpHeaders headers = new HttpHeaders();

		// The content type must equal one of these constants exactly; for example,
		// "text/plain;charset=UTF-8" matches none and falls to application/json.
		switch (message.getMessageProperties().getContentType()) {
		case MediaType.APPLICATION_JSON_VALUE:
			headers.setContentType(MediaType.APPLICATION_JSON);
			break;
		case MediaType.APPLICATION_XML_VALUE:
			headers.setContentType(MediaType.APPLICATION_XML);
			break;
		case MediaType.ALL_VALUE:
			headers.setContentType(MediaType.ALL);
			break;
		case MediaType.APPLICATION_ATOM_XML_VALUE:
			headers.setContentType(MediaType.APPLICATION_ATOM_XML);
			break;
		case MediaType.APPLICATION_FORM_URLENCODED_VALUE:
			headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
			break;
		case MediaType.APPLICATION_JSON_UTF8_VALUE:
			headers.setContentType(MediaType.APPLICATION_JSON_UTF8);
			break;
		case MediaType.APPLICATION_OCTET_STREAM_VALUE:
			headers.setContentType(MediaType.APPLICATION_OCTET_STREAM);
			break;
		case MediaType.APPLICATION_PDF_VALUE:
			headers.setContentType(MediaType.APPLICATION_PDF);
			break;
		case MediaType.APPLICATION_PROBLEM_JSON_VALUE:
			headers.setContentType(MediaType.APPLICATION_PROBLEM_JSON);
			break;
		case MediaType.APPLICATION_PROBLEM_JSON_UTF8_VALUE:
			headers.setContentType(MediaType.APPLICATION_PROBLEM_JSON_UTF8);
			break;
		case MediaType.APPLICATION_PROBLEM_XML_VALUE:
			headers.setContentType(MediaType.APPLICATION_PROBLEM_XML);
			break;
		case MediaType.APPLICATION_RSS_XML_VALUE:
			headers.setContentType(MediaType.APPLICATION_RSS_XML);
			break;
		case MediaType.APPLICATION_STREAM_JSON_VALUE:
			headers.setContentType(MediaType.APPLICATION_STREAM_JSON);
			break;
		case MediaType.APPLICATION_XHTML_XML_VALUE:
			headers.setContentType(MediaType.APPLICATION_XHTML_XML);
			break;
		case MediaType.IMAGE_GIF_VALUE:
			headers.setContentType(MediaType.IMAGE_GIF);
			break;
		case MediaType.IMAGE_JPEG_VALUE:
			headers.setContentType(MediaType.IMAGE_JPEG);
			break;
		case MediaType.IMAGE_PNG_VALUE:
			headers.setContentType(MediaType.IMAGE_PNG);
			break;
		case MediaType.MULTIPART_FORM_DATA_VALUE:
			headers.setContentType(MediaType.MULTIPART_FORM_DATA);
			break;
		case MediaType.TEXT_EVENT_STREAM_VALUE:
			headers.setContentType(MediaType.TEXT_EVENT_STREAM);
			break;
		case MediaType.TEXT_HTML_VALUE:
			headers.setContentType(MediaType.TEXT_HTML);
			break;
		case MediaType.TEXT_MARKDOWN_VALUE:
			headers.setContentType(MediaType.TEXT_MARKDOWN);
			break;
		case MediaType.TEXT_PLAIN_VALUE:
			headers.setContentType(MediaType.TEXT_PLAIN);
			break;
		case MediaType.TEXT_XML_VALUE:
			headers.setContentType(MediaType.TEXT_XML);
			break;
		default:
			headers.setContentType(MediaType.APPLICATION_JSON);
			break;
		}

		headers.add(CommonConstant.WordsConstant.FROM_LISTENER, CommonConstant.WordsConstant.FROM_LISTENER_VALUE);

		return headers;
	}

//	this sets up the TLS context used for https calls
	void setDefaultSSLSocketFactory() throws NoSuchAlgorithmException, KeyManagementException {

		SSLContext sc = SSLContext.getInstance(CommonConstant.WordsConstant.SSL);

		// Passing null key and trust managers makes init use the default installed ones.
		sc.init(null, null, new SecureRandom());

		// Affects every HttpsURLConnection opened afterwards in the JVM, not only the listener's
		// calls.
		HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());

	}

	/**
	 * Holds what invokeTarget needs for one queue: the bean, its annotated method, and the class
	 * the JSON body is read into.
	 */
	class Target {

		private Object targetObject;
		private Method targetMethod;
		private Class<?> messageType;

		public Target(Object targetObject, Method targetMethod, Class<?> messageType) {
			this.targetObject = targetObject;
			this.targetMethod = targetMethod;
			this.messageType = messageType;
		}

		public Object getTargetObject() {
			return targetObject;
		}

		public void setTargetObject(Object targetObject) {
			this.targetObject = targetObject;
		}

		public Method getTargetMethod() {
			return targetMethod;
		}

		public void setTargetMethod(Method targetMethod) {
			this.targetMethod = targetMethod;
		}

		public Class<?> getMessageType() {
			return messageType;
		}

		public void setMessageType(Class<?> messageType) {
			this.messageType = messageType;
		}

		@Override
		public String toString() {
			return "Target [targetObject=" + targetObject + ", targetMethod=" + targetMethod + ", messageType="
					+ messageType + "]";
		}

	}

	/**
	 * Resolves the first ${name} placeholder in key from the environment and returns only that
	 * property's value, dropping any surrounding text. For example, with app.q=orders both
	 * "${app.q}" and "pre-${app.q}" give "orders". A key with no placeholder, or whose property is
	 * unset, comes back unchanged.
	 */
	public String getValue(String key) {
	    Pattern pattern = Pattern.compile("\\Q${\\E(.+?)\\Q}\\E");
	    Matcher matcher = pattern.matcher(key);
	    if (matcher.find())
	    {
	      String v = env.getProperty(matcher.group(1));
	      if (v != null)
	      {
	        return v;
	      }
	    }
		return key;
	}
}
