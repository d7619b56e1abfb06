/*
 * Fills the local databases with sample data. A lazily created singleton builds library and
 * component data sources from a context. generateSomeTestLibsData then writes twelve libraries,
 * each followed by two components that point back to it by uuid. Callers must call newInstance,
 * which also swaps in a newer context; until then getInstance returns null. The component id
 * counter lives on the singleton, so ids keep rising across repeated calls.
 */
package com.pelmeren.menu.libraries.presenter;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.pelmeren.dao.PCB_Component;
import com.pelmeren.dao.PCB_Library;
import com.pelmeren.menu.libraries.model.ComponentDbDataSource;
import com.pelmeren.menu.libraries.model.LibraryDbDataSource;
import com.pelmeren.menu.libraries.model.LibraryNetworkDataSource;
import com.pelmeren.menu.libraries.model.pojo.LibraryModel;
import com.evlevo.droidpcb.R;
import com.evlevo.droidpcb.utils.BitmapHelper;

import java.util.Date;
import java.util.UUID;

public class LibraryTestRepository {
  private static LibraryTestRepository ourInstance ;

  /**
   * Creates the singleton on the first call. Later calls only replace the context used for
   * decoding images; the data sources keep the context given at first construction.
   */
  public static LibraryTestRepository newInstance(Context c) {
    if (ourInstance==null) {
      ourInstance = new LibraryTestRepository(c);
    } else {
      ourInstance.setContext(c);
    }
    return ourInstance;
  }

  public static LibraryTestRepository getInstance() {
    return ourInstance;
  }

  private Context context;

  private LibraryDbDataSource mDbDataSource;
  private LibraryNetworkDataSource mNetworkDataSource;
  private ComponentDbDataSource mComponentDbDataSource;

  private LibraryTestRepository(Context context) {
    this.context = context;
    this.mDbDataSource = new LibraryDbDataSource(context);
    this.mNetworkDataSource = new LibraryNetworkDataSource();
    this.mComponentDbDataSource = new ComponentDbDataSource(context);
  }

  /**
   * Counter shared by all generated components and incremented before use. One call of
   * generateSomeTestLibsData gives ids 1 to 24, and a second call continues at 25.
   */
  private long componentId = 0;

  public void generateSomeTestLibsData() {
    // Libraries 1 to 9 are typed OWN, and the second loop gives 10 to 12 the DEFAULT type with
    // otherwise identical fields. Library ids are the same on every call, while uuids are random
    // each time.
    for (int i=1; i < 10; i++) {

      PCB_Library newLibrary = new PCB_Library();
      newLibrary.setId((long) i);
      newLibrary.setCreated(new Date());
      newLibrary.setLastModified(new Date());
      newLibrary.setDescription("My Test LibraryModel #" + String.valueOf(i) + " Lorem ipsum dolor sit amet, consectetur adipiscing elit, sed do eiusmod tempor incididunt");
      newLibrary.setName("My Test LibraryModel #" + String.valueOf(i));
      newLibrary.setTag("MyTag");
      newLibrary.setType(LibraryModel.Type.OWN.toString());
      newLibrary.setVersion(1);
      newLibrary.setUuid(UUID.randomUUID().toString());
      newLibrary.setImageData(BitmapHelper.bitmapToByteArray(BitmapFactory.decodeResource(context.getResources(),
          R.drawable.nnf_ic_file_folder)));


      mDbDataSource.save(newLibrary);
      // Each library gets two components, linked to it through its uuid.
      addSomeComponent(newLibrary);
      addSomeComponent(newLibrary);
    }

    for (int i=10; i < 13; i++) {

      PCB_Library newLibrary = new PCB_Library();
      newLibrary.setId((long) i);
      newLibrary.setCreated(new Date());
      newLibrary.setLastModified(new Date());
      newLibrary.setDescription("My Test LibraryModel #" + String.valueOf(i) + " Lorem ipsum dolor sit amet, consectetur adipiscing elit, sed do eiusmod tempor incididunt");
      newLibrary.setName("My Test LibraryModel #" + String.valueOf(i));
      newLibrary.setTag("MyTag");
      newLibrary.setType(LibraryModel.Type.DEFAULT.toString());
      newLibrary.setVersion(1);
      newLibrary.setUuid(UUID.randomUUID().toString());
      newLibrary.setImageData(BitmapHelper.bitmapToByteArray(BitmapFactory.decodeResource(context.getResources(),
          R.drawable.nnf_ic_file_folder)));

      mDbDataSource.save(newLibrary);
      addSomeComponent(newLibrary);
      addSomeComponent(newLibrary);
    }
  }

  private void addSomeComponent(PCB_Library library) {
    this.componentId++;
    PCB_Component component = new PCB_Component();

    component.setId(componentId);
    component.setUuid(UUID.randomUUID().toString());
    component.setLib_uuid(library.getUuid());
    component.setCreated(new Date());
    component.setLastModified(new Date());
    // Names combine the counter and the library name, so id 3 on library 2 gives "Cid:3 Lib:My
    // Test LibraryModel #2".
    component.setName("Cid:"+componentId+" Lib:"+library.getName());
    mComponentDbDataSource.save(component);

  }

  public void setContext(Context context) {
    this.context = context;
  }

}
