package com.galrirel.common.util;

import java.lang.reflect.Method;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * @param <S> the source object which to be mapped
 * @param <D> the destination object which will be mapped
 */
public final class CustomMapper<S, D> {

	private final Logger LOGGER = LoggerFactory.getLogger(CustomMapper.class);

	private String mapperMethod;

	public CustomMapper() {

	}

	/**
	 * 
	 * @param mapperMethod , The target mapping method
	 * 
	 * @implNote : Make sure mention the target mapping method target is must be
	 *           with respect to the destination class, Class S trying to map with
	 *           D.
	 */
	public CustomMapper(String mapperMethod) {

		this.mapperMethod = mapperMethod;

		LOGGER.info("Constructed with target method :::: " + mapperMethod);

	}

	/**
	 * @deprecated Get the target method in constructor
	 */
	@Deprecated
	public D map(final S SOURCE, final String MAPPER_METHOD) {

		D d = null;
		Method m = null;
		try {

			if (SOURCE != null) {

				m = SOURCE.getClass().getMethod(MAPPER_METHOD);
				d = (D) m.invoke(SOURCE);

				LOGGER.info("Source :: " + ((SOURCE != null) ? SOURCE.getClass().getName() : null) + ", Dest :: "
						+ ((d != null) ? d.getClass().getName() : null) + ", mapped.");
			}

		} catch (Exception e) {

			d = this.mapExceptionally(m);

			LOGGER.error("Model Mapping error, source :: " + ((SOURCE != null) ? SOURCE.getClass().getName() : null)
					+ ", To dest :: " + ((d != null) ? d.getClass().getName() : null), e);

		}

		return d;

	}

	/**
	 * @deprecated Get the target method in constructor
	 */
	@Deprecated
	public List<D> map(final List<S> SOURCE, final String MAPPER_METHOD) {

		List<D> ds = null;
		try {

			if (SOURCE != null) {

				ds = SOURCE.stream().map((final S S) -> {
					return this.map(S, MAPPER_METHOD);
				}).collect(Collectors.toList());

				LOGGER.info("Source :: " + ((SOURCE != null) ? SOURCE.getClass().getName() : null) + ", Dest :: "
						+ ((ds != null) ? ds.getClass().getName() : null) + ", mapped.");

			}

			return ds;

		} catch (Exception e) {

			LOGGER.error("Model Mapping error, source :: " + ((SOURCE != null) ? SOURCE.getClass().getName() : null)
					+ ", To dest :: " + ((ds != null) ? ds.getClass().getName() : null), e);

			throw e;

		}

	}

	public D map(final S SOURCE) {

		D d = null;
		Method m = null;
		try {

			if (SOURCE != null) {

				m = SOURCE.getClass().getMethod(this.getMapperMethod());
				d = (D) m.invoke(SOURCE);

				LOGGER.info("Source :: " + ((SOURCE != null) ? SOURCE.getClass().getName() : null) + ", Dest :: "
						+ ((d != null) ? d.getClass().getName() : null) + ", mapped.");
			}

		} catch (Exception e) {

			d = this.mapExceptionally(m);
			LOGGER.error("Model Mapping error, source :: " + ((SOURCE != null) ? SOURCE.getClass().getName() : null)
					+ ", To dest :: " + ((d != null) ? d.getClass().getName() : null), e);

		}

		return d;

	}

	public List<D> map(final List<S> SOURCE) {

		List<D> ds = null;
		try {

			if (SOURCE != null) {

				ds = SOURCE.stream().map((final S S) -> {
					return this.map(S);
				}).collect(Collectors.toList());

				LOGGER.info("Source :: " + ((SOURCE != null) ? SOURCE.getClass().getName() : null) + ", Dest :: "
						+ ((ds != null) ? ds.getClass().getName() : null) + ", mapped.");

			}

			return ds;

		} catch (Exception e) {

			LOGGER.error("Model Mapping error, source :: " + ((SOURCE != null) ? SOURCE.getClass().getName() : null)
					+ ", To dest :: " + ((ds != null) ? ds.getClass().getName() : null), e);

			throw e;

		}

	}

	private String getMapperMethod() {

		return this.mapperMethod;

	}

	// In case of exception, tries to create an instance of the given method's
	// return type, this only works for non primitive return types
	private D mapExceptionally(Method m) {

		Class<D> type = null;

		if (m != null)

			type = (Class<D>) m.getReturnType();

		LOGGER.info("Trying to map exceptionally to dest type :: " + type);

		return CommonUtils.getInstance(type);

	}

}
