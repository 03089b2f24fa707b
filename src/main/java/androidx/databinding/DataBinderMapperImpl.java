package androidx.databinding;

/**
 * The mapper DataBindingUtil starts from: it merges the app's mapper, which in turn brings in the
 * data binding library's own.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  /**
   * Registers the app's mapper, and lookups go through the merged list.
   */
  DataBinderMapperImpl() {
    addMapper(new com.tutk.hausetopia.android.DataBinderMapperImpl());
  }
}
