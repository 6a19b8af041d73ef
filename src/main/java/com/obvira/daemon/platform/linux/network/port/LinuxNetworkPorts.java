/*
 * Lists listening TCP and UDP ports by running "netstat -tunlp" and splitting each output row on
 * whitespace. It builds a LinuxNetworkPort for each row and adds the owning PID when netstat shows
 * one. get runs the full scan and picks the port by number.
 */
package com.obvira.daemon.platform.linux.network.port;

import com.obvira.daemon.process.childProcess.ChildProcess;
import com.obvira.daemon.process.childProcess.ChildProcesses;
import com.obvira.daemon.process.childProcess.io.OutputItem;

import java.util.ArrayList;
import java.util.List;

public class LinuxNetworkPorts {

    /*
    Proto Recv-Q Send-Q Local Address Foreign Address State PID/Program name
    tcp 0 0 127.0.0.1:110 0.0.0.0:* LISTEN 29884/dovecot 
    */

    public static List<LinuxNetworkPort> getOpen() throws Exception {
        List<LinuxNetworkPort> ports = new ArrayList<LinuxNetworkPort>();

        ChildProcess process = ChildProcesses.create();
        process.setCanInterrupt(false);
        process.spawn("netstat", new String[] {"-tunlp"});
        process.waitForExit();

        // The finally block increments index for every item, including those skipped by continue,
        // so only the first item is skipped as a header.
        int index = 0;
        for(OutputItem item : process.getIo().getOutputItems()){
            try {
                if (
                    index == 0
                    || item.isError()
                    || item.getValue().equals("")
                ) {
                    continue;
                }

                String[] columns = item.getValue().split("\\s+");
                if (columns[3].split(":").length < 2) {
                    continue;
                }

                LinuxNetworkPort port = new LinuxNetworkPort(
                    Integer.parseInt(columns[3].split(":")[columns[3].split(":").length - 1])
                );

                String protocol = columns[0];
                // UDP rows have no State column, so PID/Program sits at index 5 instead of 6. In
                // the sample tcp row, columns[6] is "29884/dovecot", which gives 29884.
                int processIndex = (protocol.equals("udp") || protocol.equals("udp6")) ? 5 : 6;
                // "-" when netstat can not see the owner (e.g. another PID namespace): the port is
                // listed without a processId.
                if (!columns[processIndex].equals("-")) {
                    port.dataLayer.setValue("processId", Integer.parseInt(columns[processIndex].split("/")[0]));
                }

                ports.add(port);
            } finally {
                index++;
            }
        }

        return ports;
    }

    /**
     * Runs netstat on each call.
     */
    public static LinuxNetworkPort get(int number) throws Exception {
        for(LinuxNetworkPort port : getOpen()){
            if(port.getNumber() == number){
                return port;
            }
        }

        // A port that is not open still comes back as a port object, with no processId set.
        return new LinuxNetworkPort(number);
    }
}
