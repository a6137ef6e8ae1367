/*
 * Screen that only inherits the shared behaviour of AbstractActivity, adding nothing.
 */
package be.evnetia.jupiter.activities;

public class PhotoLibraryActivity extends AbstractActivity {

}
