package androidx.databinding;

/**
 * The application's binding component (written by the data-binding compiler in a Gradle build);
 * empty, since no layout binds adapters through an instance.
 */
public interface DataBindingComponent {
}
