/*
 * A JUnit TestCase subclass that declares no fields or test methods.
 */
package com.quavevik.accudial.tests;

import junit.framework.TestCase;

public class ConferenceTest extends TestCase {

}
