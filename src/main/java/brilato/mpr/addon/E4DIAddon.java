/*
 * Stores the IASEService injected at startup in a public static field, so code outside dependency
 * injection can reach it.
 */
package brilato.mpr.addon;

import brilato.ase.service.IASEService;

import javax.annotation.PostConstruct;

/**
 * Initialize E4DI application context. 
 */
public class E4DIAddon {

	
	public static IASEService aseService;
	
	@PostConstruct
	private void initialize(IASEService aseService){
		E4DIAddon.aseService = aseService;
	}

}
