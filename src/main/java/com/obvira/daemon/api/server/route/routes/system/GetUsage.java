/*
 * Reports current CPU and memory usage through OSHI. execute first samples the CPU load, which
 * blocks for one second. It then reads the maximum frequency and logical core count, followed by
 * total and available RAM. The values land in a Details tree built at field initialisation.
 */
package com.obvira.daemon.api.server.route.routes.system;

import com.obvira.daemon.api.server.request.Request;
import com.obvira.daemon.api.server.response.Response;
import com.obvira.daemon.api.server.route.Route;
import com.google.gson.annotations.SerializedName;

import oshi.SystemInfo;

public class GetUsage extends Route
{
    private SystemInfo systemInfo = new SystemInfo();

    public GetUsage(Request request, Response response) {
        super(request, response);
    }

    // Samples the CPU tick counters one second apart to compute the load
    private double getCpuLoadPercentage() throws Exception
    {
        long[] ticks = systemInfo.getHardware().getProcessor().getSystemCpuLoadTicks();

        // The sleep blocks the handling thread, so every call to execute takes at least one
        // second.
        Thread.sleep(1000);

        // OSHI returns a fraction from 0 to 1; multiplying by 100 and flooring turns 0.4378 into
        // 43.0, so the percentage never rounds up.
        return Math.floor(systemInfo.getHardware().getProcessor().getSystemCpuLoadBetweenTicks(ticks) * 100);
    }

    @Override
    public Details execute() throws Exception
    {
        Details details = new Details();

        // The CPU sample runs first, so the memory figures are read after the one-second wait.
        details.cpu.percentage = this.getCpuLoadPercentage();
        // OSHI gives the frequency in hertz, or -1 when it cannot be determined.
        details.cpu.frequency = systemInfo.getHardware().getProcessor().getMaxFreq();
        details.cpu.count = systemInfo.getHardware().getProcessor().getLogicalProcessorCount();

        details.ram.total = systemInfo.getHardware().getMemory().getTotal();
        // Available memory in bytes, the amount OSHI considers usable, which can exceed strictly
        // unused memory.
        details.ram.free = systemInfo.getHardware().getMemory().getAvailable();

        return details;
    }

    static class Details {
        @SerializedName("cpu")
        public Cpu cpu = new Cpu();

        @SerializedName("ram")
        public Ram ram = new Ram();
    }

    static class Cpu {
        @SerializedName("percentage")
        public double percentage;

        @SerializedName("frequency")
        public long frequency;

        @SerializedName("count")
        public int count;
    }

    static class Ram {
        @SerializedName("total")
        public long total;

        @SerializedName("free")
        public long free;
    }
}
