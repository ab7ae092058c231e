package b4a.CarDriving;

/** The Starter service module; bluetoothasynchstream only declares a field of its type. */
public class starter {
}
