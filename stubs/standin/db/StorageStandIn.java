package standin.db;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import no.dravivio.common.Globals;
import no.dravivio.common.db.IDataview;
import no.dravivio.common.db.Storage;
import no.dravivio.common.msg.AxxRuntimeException;

/**
 * A stand-in for the server's storage, which can't be had here. Its one dataview, "swdl" (the
 * software download repository), keeps the files under the product storage folders
 * (Globals.getProductStorageDir), where the software download stand-in lists the repository:
 * path "NR/rel.zip" is the file rel.zip of folder NR.
 */
public class StorageStandIn extends Storage {

    public IDataview getDataview(String name) {
        if (!"swdl".equals(name)) {
            throw new AxxRuntimeException("No dataview " + name);
        }
        return new IDataview() {
            public void insert(String path, byte[] data, boolean overwrite) throws IOException {
                int slash = path.indexOf('/');
                if (slash < 1 || path.indexOf("..") >= 0) {
                    throw new IOException("Not a repository path: " + path);
                }
                File f = new File(Globals.getProductStorageDir(path.substring(0, slash)), path.substring(slash + 1));
                if (f.exists() && !overwrite) {
                    throw new IOException(path + " exists already");
                }
                FileOutputStream out = new FileOutputStream(f);
                try {
                    out.write(data);
                } finally {
                    out.close();
                }
            }
        };
    }
}
