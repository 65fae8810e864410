/*
 * The same kind of {low, high} range tables as CodeRangeTable, but each is paired with a count
 * field and several bounds are narrower. The fields are plain static rather than final, so arrays
 * and counts can be reassigned at run time. At present every count equals the row count of its
 * table.
 */
package com.esri.sde.sdk.pe;

final class EpsgCodeRanges
{

    /**
     * Each countN must equal the number of rows in rangesN; editing a table without updating its
     * count leaves the two out of step.
     */
    static int count6000 = 3;
    static int ranges6000[][] = {
        {
            6000, 6999
        }, {
            106000, 106999
        }, {
            206000, 206999
        }
    };
    static int count4000 = 4;
    static int ranges4000[][] = {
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
     * Kept as its own table here, whereas CodeRangeTable folds 8000-8899 into ranges1000.
     */
    static int count8000 = 3;
    static int ranges8000[][] = {
        {
            8000, 8899
        }, {
            108000, 108899
        }, {
            208000, 208899
        }
    };
    static int count9600 = 2;
    static int ranges9600[][] = {
        {
            9600, 9699
        }, {
            109600, 109699
        }
    };
    static int count119600 = 1;
    static int ranges119600[][] = {
        {
            119600, 119699
        }
    };
    static int count100000 = 1;
    static int ranges100000[][] = {
        {
            100000, 100099
        }
    };
    static int count8900 = 2;
    static int ranges8900[][] = {
        {
            8900, 8999
        }, {
            208900, 208999
        }
    };
    static int count43000 = 1;
    /**
     * Ends at 43499, far short of CodeRangeTable's 43000-52999, so 50000 falls outside it.
     */
    static int ranges43000[][] = {
        {
            43000, 43499
        }
    };
    static int count2000 = 6;
    static int ranges2000[][] = {
        {
            2000, 3999
        }, {
            20000, 32799
        }, {
            53000, 54999
        }, {
            65000, 65199
        }, {
            102000, 103999
        }, {
            202000, 203999
        }
    };
    static int count7000 = 3;
    static int ranges7000[][] = {
        {
            7000, 7999
        }, {
            107000, 107999
        }, {
            207000, 207999
        }
    };
    static int count9100 = 2;
    static int ranges9100[][] = {
        {
            9100, 9199
        }, {
            209100, 209199
        }
    };
    static int count9000 = 2;
    /**
     * Has no 109000-109099 row, unlike CodeRangeTable.ranges9000, which is why the count is 2.
     */
    static int ranges9000[][] = {
        {
            9000, 9099
        }, {
            209000, 209099
        }
    };
    static int count5100 = 3;
    static int ranges5100[][] = {
        {
            5100, 5199
        }, {
            105100, 105199
        }, {
            205100, 205199
        }
    };
    static int count5700 = 4;
    static int ranges5700[][] = {
        {
            5700, 5799
        }, {
            105700, 105799
        }, {
            115700, 115799
        }, {
            205700, 205799
        }
    };


}
