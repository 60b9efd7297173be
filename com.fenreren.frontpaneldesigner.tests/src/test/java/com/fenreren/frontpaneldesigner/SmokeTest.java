package com.fenreren.frontpaneldesigner;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import org.junit.jupiter.api.Test;

public class SmokeTest {
	@Test
	public void starts() {
		assertNotNull(org.eclipse.ui.PlatformUI.getWorkbench());
	}
}
