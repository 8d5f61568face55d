// Stand-in for androidx.databinding.DataBindingComponent, which the data-binding compiler generates
// for each app (see ViewDataBinding.java). This app declares no binding adapters of its own, so it is
// empty.
package androidx.databinding;

public interface DataBindingComponent {
}
