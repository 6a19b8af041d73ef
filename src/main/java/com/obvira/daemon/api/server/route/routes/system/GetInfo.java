/*
 * Collects a hardware snapshot through the OSHI library: CPU name, total RAM and swap, each disk's
 * name, model and size, the baseboard model and manufacturer, and the OS architecture from the
 * daemon's own OperatingSystem class. execute fills a pre-built Info tree whose sections are
 * created at field initialisation, so only leaf values are assigned. Gson names each section and
 * value through SerializedName.
 */
package com.obvira.daemon.api.server.route.routes.system;

import com.obvira.daemon.api.server.request.Request;
import com.obvira.daemon.api.server.response.Response;
import com.obvira.daemon.api.server.route.Route;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import oshi.SystemInfo;
import oshi.hardware.HWDiskStore;

public class GetInfo extends Route
{
    /**
     * One SystemInfo per route instance; execute asks it for getHardware several times rather than
     * holding the hardware object.
     */
    private SystemInfo systemInfo = new SystemInfo();

    public GetInfo(Request request, Response response)
    {
        super(request, response);
    }

    @Override
    public Info execute() throws Exception
    {
        Info info = new Info();

        info.cpu.name = systemInfo.getHardware().getProcessor().getProcessorIdentifier().getName();

        // OSHI reports both memory totals in bytes, so 16 GiB of RAM appears as 17179869184.
        info.ram.total = systemInfo.getHardware().getMemory().getTotal();
        info.ram.swap = systemInfo.getHardware().getMemory().getVirtualMemory().getSwapTotal();

        for (HWDiskStore diskStore : systemInfo.getHardware().getDiskStores())
        {
            // One Disk per OSHI disk store, in the order OSHI lists them. A machine reporting no
            // stores yields an empty disks array, because the list is created up front.
            info.storage.disks.add(new Disk(diskStore.getName(), diskStore.getModel(), diskStore.getSize()));
        }

        info.baseboard.model = systemInfo.getHardware().getComputerSystem().getBaseboard().getModel();
        info.baseboard.manufacturer = systemInfo.getHardware().getComputerSystem().getBaseboard().getManufacturer();

        // Fully qualified because the nested OperatingSystem class below shadows the daemon's
        // OperatingSystem type inside GetInfo.
        info.operatingSystem.architecture = com.obvira.daemon.system.OperatingSystem.getArchitecture().getName();

        return info;
    }

    /**
     * Every section is instantiated eagerly so execute can assign nested fields without null
     * checks.
     */
    static class Info
    {
        @SerializedName("cpu")
        public Cpu cpu = new Cpu();

        @SerializedName("ram")
        public Ram ram = new Ram();

        @SerializedName("storage")
        public Storage storage = new Storage();

        @SerializedName("baseboard")
        public Baseboard baseboard = new Baseboard();

        @SerializedName("operatingSystem")
        public OperatingSystem operatingSystem = new OperatingSystem();
    }

    static class Cpu
    {
        @SerializedName("name")
        public String name;
    }

    static class Ram
    {
        @SerializedName("total")
        public long total;

        @SerializedName("swap")
        public long swap;
    }

    static class Storage
    {
        @SerializedName("disks")
        public List<Disk> disks = new ArrayList<>();
    }

    static class Disk
    {
        @SerializedName("name")
        public String name;

        @SerializedName("model")
        public String model;

        /**
         * Size in bytes as reported by HWDiskStore.getSize.
         */
        @SerializedName("size")
        public long size;

        public Disk(String name, String model, long size)
        {
            this.name = name;
            this.model = model;
            this.size = size;
        }
    }

    static class Baseboard
    {
        @SerializedName("model")
        public String model;

        @SerializedName("manufacturer")
        public String manufacturer;
    }

    static class OperatingSystem
    {
        @SerializedName("architecture")
        public String architecture;
    }
}
