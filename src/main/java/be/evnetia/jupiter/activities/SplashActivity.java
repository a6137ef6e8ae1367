/*
 * Declares an activity that adds nothing to what AbstractActivity provides.
 */
package be.evnetia.jupiter.activities;

public class SplashActivity extends AbstractActivity {
}
