/*
 * Holds one shared ModelMapper, created by the nested holder class when getModelMapper first runs.
 */
package com.galrirel.common.util;

import org.modelmapper.ModelMapper;

public final class MapperInstance {


	private static class Mapper{
		private final static ModelMapper mapper = new ModelMapper();
	}
	
	public static ModelMapper getModelMapper(){
		return Mapper.mapper;
	}


}
