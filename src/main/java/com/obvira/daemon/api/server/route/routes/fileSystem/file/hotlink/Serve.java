package com.obvira.daemon.api.server.route.routes.fileSystem.file.hotlink;

import com.obvira.daemon.api.server.request.Request;
import com.obvira.daemon.api.server.response.Response;
import com.obvira.daemon.api.server.route.Route;
import com.obvira.daemon.fileSystem.file.hotlink.Hotlink;
import com.obvira.daemon.fileSystem.file.hotlink.Hotlinks;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Path;

/**
 * Streams a hotlinked file, or one file inside a hotlinked directory, straight to the raw servlet
 * output stream.
 */
public class Serve extends Route<Response>
{
    private String id;
    private Hotlink hotlink;

    public Serve(Request request, Response response) throws Exception
    {
        super(request, response);

        this.id = this.request.getInput().getParameters().get("id").getValue();
    }

    @Override
    public Response execute() throws Exception
    {
        // Does hotlink exists in the first place?
        if (!Hotlinks.exists(this.id)) {
            throw new Exception("Hotlink does not exist");
        }

        // Get hotlink
        hotlink = Hotlinks.get(this.id);

        // @TODO: if file is gone we might have to analyze the folder and re-add it.

        if (!hotlink.getFile().exists()) {
            throw new FileNotFoundException("File does not eixst");
        }

        File file = getFile();

        // This check is separate from the one above because a directory hotlink can exist while
        // the requested file inside it does not.
        if (!file.exists()) {
            // @TODO: How do we make sure that served files stay intact?
            // @TODO: Maybe it is possible that files get deleted somehow, but when is it then missing in the hotlink?
            // @TODO: Deregister Hotlink..
            throw new FileNotFoundException("File not found");
        }
        
        if (!file.isFile()) {
            // @TODO: could that happen?
            throw new IOException("Not a file");
        }
        
        // Write file to response
        try (
            OutputStream out = this.response.getSparkResponse().raw().getOutputStream();
            FileInputStream in = new FileInputStream(file)
        ) {
            in.transferTo(out);           
            out.flush();
        }
        
        // The body has already been written to the raw stream above. This object carries no
        // further payload.
        return this.response;
    }

    private File getFile() throws Exception
    {
        if (this.hotlink.isDirectory()) {
            // For a directory hotlink, the file inside it comes from the first wildcard segment of
            // the route. Without that segment there is nothing to serve.
            if (this.request.getSparkRequest().splat().length < 1) {
                throw new Exception("No path is set");
            }

            String path = this.request.getSparkRequest().splat()[0];

            // Both paths are made absolute and normalized before comparing, so "../" segments in
            // the splat are resolved first. Path.startsWith compares whole name elements, so a
            // sibling such as "base2" does not match "base".
            Path basePath = this.hotlink.getFile().toPath().toAbsolutePath().normalize();
            File file = new File(this.hotlink.getFile().getPath(), path);
            Path filePath = file.toPath().toAbsolutePath().normalize();

            if (!filePath.startsWith(basePath)) {
                throw new Exception("Path is outside of the hotlinked directory");
            }

            return file;
        }

        return this.hotlink.getFile();
    }

    @Override
    public String[] getRequiredParameters()
    {
        return new String[] {
            "id"
        };
    }
}
