/*
 * Checks that the bean info exposes exactly three properties in a fixed order, and that their
 * reflective read and write methods act on a real WindowsCustomSign.
 */
package com.mirebex.ia.designer.windows.codesign;

import static org.junit.Assert.assertEquals;

import java.beans.PropertyDescriptor;

import org.junit.Test;

public class WindowsCustomSignBeanInfoTest {

	@Test
	public void describesTheSerializableProperties() throws Exception {
		PropertyDescriptor[] pds = new WindowsCustomSignBeanInfo().getPropertyDescriptors();
		assertEquals(3, pds.length);
		assertEquals("extool", pds[0].getName());
		assertEquals("extarg", pds[1].getName());
		assertEquals("signSelect", pds[2].getName());

		WindowsCustomSign sign = new WindowsCustomSign();
		pds[0].getWriteMethod().invoke(sign, "/usr/bin/signer");
		// The boxed 2 is unboxed by Method.invoke to fit the setter, and reading it back through
		// getSignSelect shows the reflective write reached the object.
		pds[2].getWriteMethod().invoke(sign, 2);
		assertEquals("/usr/bin/signer", pds[0].getReadMethod().invoke(sign));
		assertEquals(2, sign.getSignSelect());
	}
}
