/*
 * Static tables of integer code ranges, each an array of {low, high} rows whose name matches the
 * low bound of its first row. Within a table the rows ascend and do not overlap. Many tables
 * repeat one base range shifted by 100000 and 200000, as ranges6000 does with 6000-6999,
 * 106000-106999 and 206000-206999.
 */
package com.esri.sde.sdk.pe;

/**
 * Carries no instance state; every table is a static final field.
 */
class CodeRangeTable
{

    CodeRangeTable()
    {
    }

    static final int ranges6000[][] = {
        {
            6000, 6999
        }, {
            106000, 106999
        }, {
            206000, 206999
        }
    };
    static final int ranges4000[][] = {
        {
            4000, 4999
        }, {
            37000, 37999
        }, {
            104000, 104999
        }, {
            204000, 204999
        }
    };
    /**
     * Mixes separate bands: 8000-8899 is here while 8900-8999 lives in ranges8900, so 8950 matches
     * ranges8900 but not this table.
     */
    static final int ranges1000[][] = {
        {
            1000, 1999
        }, {
            8000, 8899
        }, {
            10000, 10099
        }, {
            15700, 15899
        }, {
            108000, 108899
        }, {
            208000, 208899
        }
    };
    static final int ranges9600[][] = {
        {
            9600, 9699
        }, {
            109600, 109699
        }
    };
    static final int ranges119600[][] = {
        {
            119600, 119699
        }
    };
    static final int ranges100000[][] = {
        {
            100000, 100099
        }
    };
    static final int ranges8900[][] = {
        {
            8900, 8999
        }, {
            108900, 108999
        }, {
            208900, 208999
        }
    };
    /**
     * A single wide band, so 50000 is inside it; EpsgCodeRanges.ranges43000 stops at 43499.
     */
    static final int ranges43000[][] = {
        {
            43000, 52999
        }
    };
    /**
     * Covers 53000-65799 in one row, where EpsgCodeRanges splits that area into 53000-54999 and
     * 65000-65199.
     */
    static final int ranges2000[][] = {
        {
            2000, 3999
        }, {
            20000, 32799
        }, {
            53000, 65799
        }, {
            102000, 103999
        }, {
            202000, 203999
        }
    };
    static final int ranges7000[][] = {
        {
            7000, 7999
        }, {
            107000, 107999
        }, {
            207000, 207999
        }
    };
    static final int ranges9100[][] = {
        {
            9100, 9199
        }, {
            209100, 209199
        }
    };
    static final int ranges9000[][] = {
        {
            9000, 9099
        }, {
            109000, 109099
        }, {
            209000, 209099
        }
    };
    static final int ranges5100[][] = {
        {
            5100, 5299
        }, {
            105100, 105299
        }, {
            205100, 205299
        }
    };
    /**
     * Starts at 5600, so 5600-5699 matches here but matches no row of EpsgCodeRanges.ranges5700.
     */
    static final int ranges5600[][] = {
        {
            5600, 5799
        }, {
            105600, 105799
        }, {
            115600, 115799
        }, {
            205600, 205799
        }
    };
}
