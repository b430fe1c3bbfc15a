/*
 * Checks that each failure factory returns a SystemException carrying its own error code. It also
 * checks the message and absent cause of invalidPluginClass, and that illegalArgument keeps the
 * cause it was given.
 */
package com.ixsadex.fusion.plugin.exceptions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class PluginManagerExceptionsTest {

  @Test
  public void eachFailureCarriesItsCode() {
    IllegalStateException cause = new IllegalStateException("bad");
    // The message embeds the class's fully qualified name.
    SystemException invalid = PluginManagerExceptions.invalidPluginClass(String.class);
    assertEquals(1002, invalid.getErrorCode().getCode());
    assertEquals("The plugin class 'java.lang.String' is not valid", invalid.getMessage());
    assertNull(invalid.getCause());

    SystemException illegal = PluginManagerExceptions.illegalArgument("no type", cause);
    assertEquals(1004, illegal.getErrorCode().getCode());
    assertSame(cause, illegal.getCause());
    assertEquals(1006, PluginManagerExceptions.versionError("5.0.0").getErrorCode().getCode());
    assertEquals(1007, PluginManagerExceptions.notFoundError("web").getErrorCode().getCode());
    assertEquals(1099, PluginManagerExceptions.pluginUnknownError("?", cause).getErrorCode().getCode());
  }
}
