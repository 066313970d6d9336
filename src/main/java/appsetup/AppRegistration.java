package appsetup;

/** The app's registration handed to registry.Registry at start. */
public class AppRegistration {
}
