package pt.elralix.data;

import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;

public final class DurableFiles{
    private DurableFiles(){}
    public static void forceFile(Path file)throws IOException{try(FileChannel channel=FileChannel.open(file,StandardOpenOption.WRITE)){channel.force(true);}}
    /**
     * Windows cannot open a directory as a channel and commits renames with the file system's own
     * journal, so there it does nothing.
     */
    public static void forceDirectory(Path directory)throws IOException{if(!System.getProperty("os.name","").startsWith("Windows"))try(FileChannel channel=FileChannel.open(directory,StandardOpenOption.READ)){channel.force(true);}}
}
