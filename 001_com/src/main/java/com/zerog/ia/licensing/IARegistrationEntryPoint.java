/*
 * Runs registration standalone in the locale named by the first parsed argument, then always exits
 * with status 0.
 */
package com.zerog.ia.licensing;

import java.util.Locale;

import unnamed.ArgumentParser;
import unnamed.EntryPointBase;
import unnamed.RegistrationManager;

public class IARegistrationEntryPoint extends EntryPointBase{
  public static void main(String args[])
  {
   	Locale locale = parseLocale(ArgumentParser.parse(args));
	setLocale(locale);

    RegistrationManager.getInstance().setStandalone(true);
    RegistrationManager.runRegistration();
	System.exit(0);
  }
   private static Locale parseLocale(String args[]) {
       Locale locale = Locale.ENGLISH;
       // Only a language is set, so "de" becomes new Locale("de", ""); otherwise English.
       if ((args.length > 0) && (args[0]!=null)){
           locale = new Locale(args[0],"");
       }
       return locale;
   }
}
