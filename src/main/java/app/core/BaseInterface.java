package app.core;

public interface BaseInterface {
}
